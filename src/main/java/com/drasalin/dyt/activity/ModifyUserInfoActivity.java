/*
 * Edits the signed-in user's profile. onCreate fills the form from UserManager's UserInfo, lets
 * intent extras override the nick and interests, then asks for the area list and a refreshed user
 * info in the background. Gender and city are picked in one shared ActionSheetDialog; the phone
 * number and interests come back from other activities through onActivityResult; the head photo
 * comes from the camera or the gallery and ends up in photoFile. The right label sends the fields,
 * photoFile and the interests as JSON to updateUserInfo, and the reply arrives as a LoginEvent in
 * ModifyUserInfoHandler. A successful reply closes the screen with RESULT_OK.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.AreaModel;
import com.drasalin.dyt.domain.InterestModel;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.AreaListEvent;
import com.drasalin.dyt.event.LoginEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CircleImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserInfoActivity extends BaseActivity
{

    /**
     * Serves as two keys: the extra key for BindMobileActivity's result, and the preference key
     * read when UserInfo has no mobile number.
     */
    public static final String PHONE_NUMBER = "phone_number";

    private CircleImageView headImage;

    private RelativeLayout nickLayout;
    private RelativeLayout genderLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout interestLayout;
    private RelativeLayout phoneLayout;

    private TextView modifyHeadView;
    private TextView genderText;
    private TextView cityText;
    private TextView interestText;
    private TextView dateText;
    private TextView phoneText;

    private EditText nickEdit;
    private EditText locationEdit;

    /**
     * The interests currently chosen, which are serialized on submit. Each source replaces the
     * whole list: the saved JSON, the "interest" extra, or InterestActivity's result.
     */
    private ArrayList<InterestModel> interests = new ArrayList<InterestModel>();

    // the labels the older interest picker (PerfectInfoIntererst) offers: the interests of the
    // server's list, in its order (a label's id is its place + 1)
    public static String[] interestdata = { "新闻", "旅游", "美食", "摄影", "运动", "读书", "音乐", "亲子" };

    String[] genderItems;
    /**
     * Starts as the bundled city_list and is swapped for the server's area titles when an
     * AreaListEvent succeeds.
     */
    String[] cityItems;
    /**
     * One builder serves the gender, city and photo menus. Each use sets its own items and
     * negative button before show.
     */
    private ActionSheetDialog.Builder pickerDialog;

    private UserManager userPresenter = UserManager.getInstance();
    private ModifyUserInfoHandler userInfoHandler = new ModifyUserInfoHandler();

    /**
     * Used only to display the registration time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private int genderIndex = 0;

    /**
     * Granted to each camera app that can take the capture intent, so that app can write the photo
     * into photoUri.
     */
    private static final int URI_GRANT_FLAGS = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    /**
     * The request codes tell onActivityResult which launched activity is reporting back.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 0;
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_INTEREST = 2;
    private final static int REQUEST_BIND_MOBILE = 4;

    /**
     * The head picture sent with updateUserInfo. It stays null until a photo is taken or picked,
     * so a submit without a new picture passes null.
     */
    private File photoFile;
    private Uri photoUri;
    private String photoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_info);
        userInfoHandler.register();
        setTitleText("完善资料");
        showRightLabel("提交");

        nickLayout = (RelativeLayout) findViewById(R.id.rl_nick_name_parent);
        genderLayout = (RelativeLayout) findViewById(R.id.rl_gender_parent);
        cityLayout = (RelativeLayout) findViewById(R.id.rl_city_parent);
        interestLayout = (RelativeLayout) findViewById(R.id.rl_interest_parent);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone_parent);

        genderText = (TextView) findViewById(R.id.tv_gender);
        cityText = (TextView) findViewById(R.id.tv_city);
        interestText = (TextView) findViewById(R.id.tv_interest);
        dateText = (TextView) findViewById(R.id.tv_date);
        phoneText = (TextView) findViewById(R.id.tv_phone);

        nickEdit = (EditText) findViewById(R.id.et_nick_name);
        locationEdit = (EditText) findViewById(R.id.et_location);

        headImage = (CircleImageView) findViewById(R.id.iv_user_head);
        modifyHeadView = (TextView) findViewById(R.id.tv_modify_head_view);

        phoneLayout.setOnClickListener(this);
        modifyHeadView.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        interestLayout.setOnClickListener(this);

        genderItems = getResources().getStringArray(R.array.gender_list);
        pickerDialog = new ActionSheetDialog.Builder(this);

        UserInfo info = userPresenter.getUserInfo();
        // The form is filled from the UserInfo held at this moment. The refreshUserInfo call below
        // does not refill these views.
        nickEdit.setText(info.getNick());

        // Falls back to the number stored under PHONE_NUMBER when the profile has none.
        String mobile = info.getMobile();
        if (TextUtils.isEmpty(mobile))
        {
            mobile = PreferenceHelper.getString(PHONE_NUMBER);
        }
        phoneText.setText(mobile);

        genderText.setText(info.getSex());
        locationEdit.setText(info.getAddress());
        cityText.setText(info.getArea_name());

        if (!TextUtils.isEmpty(info.getUserimg()))
        {
            ImageLoader.getInstance().displayImage(info.getUserimg(), headImage, ImageOptions.getDisplayOptions());
        }
        // reg_time is in seconds and Date expects milliseconds. Example: a reg_time of 60 becomes
        // 60000 ms.
        dateText.setText(dateFormat.format(new Date(info.getReg_time() * 1000L)));

        String savedInterest = info.getInterest();
        // The saved value is parsed as a JSON list only when it contains no "|". A value
        // containing "|" is left alone, and a parse error is printed with interests kept as the
        // empty list.
        if (!TextUtils.isEmpty(savedInterest) && !savedInterest.contains("|"))
        {
            try
            {
                interests = (ArrayList<InterestModel>) JsonUtil.fromJson(savedInterest, new TypeToken<ArrayList<InterestModel>>()
                {
                }.getType());
                refreshInterestText();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // what the older screens hand over: PerfectInfromationChangeName a nick, PerfectInfoIntererst
        // the labels picked, joined with "、"
        if (getIntent().getStringExtra("name") != null)
            nickEdit.setText(getIntent().getStringExtra("name"));
        if (getIntent().getStringExtra("interest") != null)
        {
            // Builds the same id/name JSON shape the saved interests use and parses it with
            // JsonUtil. Labels not found in interestdata are skipped. Example: "新闻、美食" gives ids
            // "1" and "3".
            JsonArray picked = new JsonArray();
            for (String label : getIntent().getStringExtra("interest").split("、"))
            {
                if (!Arrays.asList(interestdata).contains(label))
                    continue;
                JsonObject interest = new JsonObject();
                interest.addProperty("id", String.valueOf(Arrays.asList(interestdata).indexOf(label) + 1));
                interest.addProperty("name", label);
                picked.add(interest);
            }
            interests = (ArrayList<InterestModel>) JsonUtil.fromJson(picked.toString(), new TypeToken<ArrayList<InterestModel>>()
            {
            }.getType());
            refreshInterestText();
        }

        // Both results arrive asynchronously. cityItems holds the bundled city_list until the area
        // list event succeeds.
        cityItems = getResources().getStringArray(R.array.city_list);
        userPresenter.loadAreaList();
        userPresenter.refreshUserInfo(false);

    }

    /**
     * Only the nick is required; the other fields may be empty strings. Each interest becomes an
     * {id, name} object with a string id, and a JSONException drops just that item. The loading
     * indicator stays up until the LoginEvent reply.
     */
    @Override
    protected void onRightClick()
    {
        String nick = nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nick))
        {
            ToastUtil.show("昵称不能为空");
            return;
        }
        String gender = genderText.getText().toString().trim();
        String phone = phoneText.getText().toString().trim();
        String city = cityText.getText().toString().trim();
        String location = locationEdit.getText().toString().trim();

        JSONArray interestsJson = new JSONArray();
        if (interests != null && !interests.isEmpty())
        {
            for (InterestModel model : interests)
            {
                try
                {
                    JSONObject interestJson = new JSONObject();
                    // Appending "" turns the id into a string, the same form the intent-built
                    // interests use.
                    interestJson.put("id", model.getId() + "");
                    interestJson.put("name", model.getName());
                    interestsJson.put(interestJson);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        showLoading("更新中");
        userPresenter.updateUserInfo(photoFile, nick, gender, phone, genderIndex + "", city, location, interestsJson);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.tv_modify_head_view:
                showPhotoChooser();
                break;
            case R.id.rl_gender_parent:
                // The dialog reports the tapped index. The label at that index is shown and is
                // later submitted as the gender text.
                pickerDialog.setItems(genderItems, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        genderText.setText(genderItems[which]);
                    }
                });
                pickerDialog.setNegativeButton("取消", null);
                pickerDialog.show();
                break;
            case R.id.rl_phone_parent:
                // The new number comes back under REQUEST_BIND_MOBILE in the PHONE_NUMBER extra.
                startActivityForResult(BindMobileActivity.newIntent(context), REQUEST_BIND_MOBILE);
                break;
            case R.id.rl_city_parent:
                // cityItems holds the server area titles, or the bundled city_list until they come
                // or when the server list is null or empty.
                pickerDialog.setItems(cityItems, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        cityText.setText(cityItems[which]);
                    }
                });
                pickerDialog.setNegativeButton("取消", null);
                pickerDialog.show();
                break;
            case R.id.rl_interest_parent:
                // The current list is handed over, and the new selection returns as the
                // "select_interest" extra under REQUEST_INTEREST.
                startActivityForResult(InterestActivity.createIntent(context, interests), REQUEST_INTEREST);
                break;
        }

        if (intent != null)
        {
            startActivity(intent);
        }
    }

    /**
     * Item 0 starts the camera and item 1 the gallery; any other index does nothing. The cancel
     * button only closes the sheet.
     */
    private void showPhotoChooser()
    {
        pickerDialog.setItemArray(R.array.select_photo, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)
                {
                    launchCamera();
                }
                else if (which == 1)
                {
                    openGallery();
                }
            }
        });
        pickerDialog.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                return;
            }
        });
        pickerDialog.show();
    }

    /**
     * The photo is written to an "images" folder in the app's private files directory, which is
     * created on first use, under a fresh name. FileProvider turns that file into a content Uri
     * that the camera app can be given. photoFile is set before capturing so the
     * REQUEST_CAPTURE_PHOTO result can read it.
     */
    private void launchCamera()
    {
        File photoDir = new File(getFilesDir(), "images");
        if (!photoDir.exists())
        {
            photoDir.mkdirs();
        }

        photoFile = new File(photoDir, FileNameUtil.newImageName());
        photoUri = FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", photoFile);
        startActivityForResult(buildCaptureIntent(), REQUEST_CAPTURE_PHOTO);
    }

    /**
     * EXTRA_OUTPUT asks the camera to write the full image to photoUri. The Uri travels only as an
     * extra, so write access is granted explicitly to each package that queryIntentActivities
     * finds for the intent.
     */
    private Intent buildCaptureIntent()
    {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList)
        {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoUri, URI_GRANT_FLAGS);
        }
        return captureIntent;
    }

    /**
     * The picked image's Uri comes back as the result's data under REQUEST_PICK_PHOTO.
     */
    private void openGallery()
    {
        Intent imagePickIntent = new Intent();
        imagePickIntent.setAction(Intent.ACTION_PICK);
        imagePickIntent.addCategory(Intent.CATEGORY_DEFAULT);
        /* 开启Pictures画面Type设定为image */
        imagePickIntent.setType("image/*");
        startActivityForResult(imagePickIntent, REQUEST_PICK_PHOTO);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled result leaves every field as it was. A phone
     * result changes the text only when it is non-empty. An interest result replaces the list and
     * clears the text when empty. A capture result loads the file the camera wrote. A gallery
     * result resolves a file path and accepts only names ending in .jpg, .png or .jpeg. super is
     * called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == REQUEST_BIND_MOBILE)
            {
                String phone = data.getStringExtra(PHONE_NUMBER);
                if (!TextUtils.isEmpty(phone))
                {
                    phoneText.setText(phone);
                }
            }
            else
            {
                if (requestCode == REQUEST_INTEREST)
                {
                    if (data != null)
                    {
                        interests = (ArrayList<InterestModel>) data.getSerializableExtra("select_interest");
                        if (interests.isEmpty())
                        {
                            interestText.setText("");
                        }
                        else
                        {
                            refreshInterestText();
                        }
                    }
                }
                else if (requestCode == REQUEST_CAPTURE_PHOTO)
                {
                    showSelectedPhoto();
                }
                else if (requestCode == REQUEST_PICK_PHOTO)
                {
                    if (data != null)
                    {
                        Uri selectedImageUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = managedQuery(selectedImageUri, proj, null, null, null);
                        if (cursor != null)
                        {
                            // 获得图片路径所在列的索引值
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                            cursor.moveToFirst();
                            // 最后根据索引值获取图片路径
                            photoPath = cursor.getString(column_index);
                            // The ending check is case-sensitive, so "IMG.JPG" is rejected with a
                            // toast and photoFile keeps its previous value.
                            if (photoPath != null && (photoPath.endsWith(".jpg") || photoPath.endsWith(".png") || photoPath.endsWith(".jpeg")))
                            {
                                try
                                {
                                    if (Integer.parseInt(Build.VERSION.SDK) < 14)
                                    {
                                        cursor.close();
                                    }
                                }
                                catch (Exception e)
                                {

                                }
                                photoFile = new File(photoPath);
                                showSelectedPhoto();
                            }
                            else
                            {
                                ToastUtil.show("请选择jpg或png图片");
                                return;
                            }
                        }
                        else
                        {
                            // When the query returns no cursor, the Uri's own path is used as the
                            // file path.
                            String path = selectedImageUri.getPath();
                            if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg"))
                            {
                                photoFile = new File(path);
                                showSelectedPhoto();
                            }
                            else
                            {
                                ToastUtil.show("请选择jpg或png图片");
                                return;
                            }
                        }

                    }
                    else
                    {
                        ToastUtil.show("选取图片失败,请重新选取");
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes photoFile and saves the bitmap again with ImageUtil.saveBitmap. photoFile then
     * points at the saved copy, so submit uploads that copy rather than the original.
     */
    private void showSelectedPhoto()
    {
        Bitmap bitmap = ImageUtil.loadBitmap(photoFile);
        photoFile = ImageUtil.saveBitmap(bitmap);
        headImage.setImageBitmap(bitmap);
    }

    /**
     * Names are joined, each followed by a space, and entries with empty names are skipped.
     * Example: [新闻, 美食] shows "新闻 美食 ". When nothing is joined, the placeholder is shown. A null
     * list is replaced by an empty one so later code can iterate it.
     */
    private void refreshInterestText()
    {
        StringBuilder builder = new StringBuilder();
        if (interests != null)
        {
            for (InterestModel interestModel : interests)
            {
                if (!TextUtils.isEmpty(interestModel.getName()))
                    builder.append(interestModel.getName() + " ");
            }
        }
        else
        {
            interests = new ArrayList<InterestModel>();
        }
        interestText.setText(TextUtils.isEmpty(builder.toString()) ? "请选择兴趣" : builder.toString());
    }

    public static Intent newIntent(Context context)
    {
        return new Intent(context, ModifyUserInfoActivity.class);
    }

    /**
     * RESULT_OK is set before finish, so a caller that started this screen for a result can tell
     * the profile was updated.
     */
    private void showSuccessDialog()
    {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("个人信息更新成功");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        userInfoHandler.unregister();
    }

    private class ModifyUserInfoHandler extends EventHandler
    {
        /**
         * The reply to updateUserInfo. It always dismisses the loading indicator shown by
         * onRightClick, then shows the success dialog or toasts the server message.
         */
        public void onEvent(LoginEvent event)
        {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS)
            {
                showSuccessDialog();
            }
            else
            {
                ToastUtil.show(event.message);
            }
        }

        /**
         * A failed event leaves cityItems unchanged. On success the titles are copied in server
         * order, so the city picker's index matches the area list. Example: 3 areas give a 3-entry
         * array.
         */
        public void onEvent(AreaListEvent event)
        {
            if (event.code == ServerCode.SUCCESS)
            {
                ArrayList<AreaModel> cities = event.areas;
                if (cities == null || cities.isEmpty())
                {
                    cityItems = getResources().getStringArray(R.array.city_list);
                }
                else
                {
                    cityItems = new String[cities.size()];
                    for (int i = 0; i < cities.size(); i++)
                    {
                        cityItems[i] = cities.get(i).title;
                    }
                }
            }
        }
    }
}
