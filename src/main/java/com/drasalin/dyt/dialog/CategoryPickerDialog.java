/*
 * Builds both lists in onCreate from the list given to setData. The left list holds the
 * first-level titles. showSecondLevel refills the right adapter and cateMap for the row tapped and
 * keeps that entry in firstCate. A tap on the right passes firstCate's id and the tapped title to
 * the listener, then dismisses. setData must be called before the dialog is first shown, because
 * onCreate reads it only once.
 */
package com.drasalin.dyt.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.BusinessCateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a shop category in two steps: the first-level categories on the left, the categories of
 * the one tapped there on the right. Tapping one on the right reports it and closes the dialog.
 */
public class CategoryPickerDialog extends Dialog {

    /** firstCateId: id of the first-level category; secondCateName: title of the one picked. */
    public interface OnCategorySelectedListener {
        void onSelected(String firstCateId, String secondCateName);
    }

    /**
     * Starts empty, so onCreate still works if setData is never called. setData then replaces it
     * with the caller's own list.
     */
    private ArrayList<BusinessCateInfo.ListEntity> data = new ArrayList<>();
    /** Titles of the second-level categories on the right, mapped to their ids. */
    private final Map<String, String> cateMap = new HashMap<>();
    private OnCategorySelectedListener listener;
    private BusinessCateInfo.ListEntity firstCate;
    private ArrayAdapter<String> secondAdapter;

    public CategoryPickerDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
    }

    /** The first-level categories, each with its second-level ones. */
    public void setData(ArrayList<BusinessCateInfo.ListEntity> data) {
        this.data = data;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Holds only the entries of the first-level category shown last, because showSecondLevel
     * clears it on every switch.
     */
    public Map<String, String> getCateMap() {
        return cateMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_category_picker);

        List<String> firstTitles = new ArrayList<>();
        for (BusinessCateInfo.ListEntity cate : data) {
            firstTitles.add(cate.getTitle());
        }
        final ListView firstList = (ListView) findViewById(R.id.category_first);
        firstList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        firstList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, firstTitles));
        firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSecondLevel(position);
            }
        });

        ListView secondList = (ListView) findViewById(R.id.category_second);
        // Starts empty. Only showSecondLevel fills it, so no right-hand row can exist before
        // firstCate is set.
        secondAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        secondList.setAdapter(secondAdapter);
        secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passes the title, not the id. A caller can look the id up in getCateMap.
                    listener.onSelected(firstCate.getId(), secondAdapter.getItem(position));
                }
                dismiss();
            }
        });

        // If data has entries, the first one is checked and its entries are shown straight away.
        // With no data, both lists stay empty.
        if (!data.isEmpty()) {
            firstList.setItemChecked(0, true);
            showSecondLevel(0);
        }
    }

    private void showSecondLevel(int position) {
        firstCate = data.get(position);
        // Clearing both together keeps the map and the list in step. With two equal titles, the
        // list shows both rows but the map keeps only the id of the later one.
        cateMap.clear();
        secondAdapter.clear();
        // A first-level entry with a null list leaves the right side empty.
        if (firstCate.getList() != null) {
            for (BusinessCateInfo.ListEntity cate : firstCate.getList()) {
                cateMap.put(cate.getTitle(), cate.getId());
                secondAdapter.add(cate.getTitle());
            }
        }
    }
}
