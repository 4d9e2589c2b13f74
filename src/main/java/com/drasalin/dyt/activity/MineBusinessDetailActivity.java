/*
 * Shows one of the user's businesses, passed in as a serializable extra and titled with its name.
 * The score row opens ScoreExchangeVerifyActivity with the business id as a string, and the sign
 * row opens MineBusinessSignManagerActivity with the raw id.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.BusinessModel;

/**
 * 我的商家详情
 */
public class MineBusinessDetailActivity extends BaseActivity {

    private static final String EXTRA_BUSINESS_INFO = "business_info";

    private BusinessModel business;
    private RelativeLayout signView;
    private RelativeLayout scoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_business_detail);

        // The intent must carry the business_info extra that createIntent sets; the title and both
        // taps read from this object.
        business = (BusinessModel) getIntent().getSerializableExtra(EXTRA_BUSINESS_INFO);
        setTitleText(business.name);

        signView = (RelativeLayout) findViewById(R.id.rl_sign_parent);
        scoreView = (RelativeLayout) findViewById(R.id.rl_score_parent);

        scoreView.setOnClickListener(this);
        signView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Views are told apart by identity, since only these two fields get this activity as their
        // click listener.
        if(view == scoreView){
            startActivity(ScoreExchangeVerifyActivity.createIntent(context,business.id + ""));
        }else if(view == signView){
            startActivity(MineBusinessSignManagerActivity.newIntent(context,business.id));
        }
    }

    public static Intent createIntent(Context context,BusinessModel info) {
        Intent intent = new Intent(context, MineBusinessDetailActivity.class);
        intent.putExtra(EXTRA_BUSINESS_INFO, info);
        return intent;
     }
}
