/*
 * Shows one contact card. prepare takes a root view in which every looked-up id must exist, reads
 * the argument Bundle built by CardActivity and copies each string into its text view. The
 * onCreateView and onViewCreated overrides only delegate to BaseFragment.
 */
package com.dravevel.nx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevel.nx.R;
import com.dravevel.nx.common.Log;
import com.dravevel.nx.view.WidgetUtil;

public class FragmentOne extends BaseFragment {

    private TextView tvAddress, tvQQ, tvPhone, tvFax, tvCode, tvEmail, tvPosition, tvTel, tvWX;
    public static final String ACTIONUPDATEDATE = "com.dravevel.nx.fragment.fragmentOne";
    /**
     * Copies of the shown values; name and unit are never assigned, because those two go straight
     * from the Bundle to their views.
     */
    private String name, unit, phone, fax, code, email, tel, qq, address, wechat;
    public TextView tvName, tvUnit;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void prepare(View v) {
        tvName = v.findViewById(R.id.resource_tv_name);
        tvUnit = v.findViewById(R.id.resource_tv_unit);
        tvPhone = v.findViewById(R.id.tv_phone);
        tvTel = v.findViewById(R.id.tv_tel);
        tvFax = v.findViewById(R.id.tv_fax);
        tvCode = v.findViewById(R.id.tv_code);
        tvQQ = v.findViewById(R.id.tv_qq);
        tvEmail = v.findViewById(R.id.tv_email);
        tvAddress = v.findViewById(R.id.tv_address);
        tvPosition = v.findViewById(R.id.resource_tv_position);
        tvWX = v.findViewById(R.id.tv_wx);
        // Lets the user select and copy the wechat text.
        tvWX.setTextIsSelectable(true);

        // getArguments must be non-null here, since toString is called on it directly; the
        // fragment needs a Bundle carrying these keys.
        Log.e(getArguments().toString());
        Bundle bundle = getArguments();

        // A missing key yields null from getString, and TextView.setText treats null as empty
        // text, so that view stays blank.
        phone = bundle.getString("phone");
        tvName.setText(bundle.getString("name"));
        tvUnit.setText(bundle.getString("unit"));
        tvPhone.setText(phone);
        tel = bundle.getString("tel");
        tvTel.setText(tel);
        fax = bundle.getString("fax");
        tvFax.setText(fax);
        email = bundle.getString("email");
        tvEmail.setText(email);
        code = bundle.getString("code");
        tvCode.setText(code);
        qq = bundle.getString("qq");
        tvQQ.setText(qq);
        tvPosition.setText(bundle.getString("position"));

        address = bundle.getString("address");
        // The address goes through WidgetUtil.handleTextView instead of setText; the log below
        // compares the raw string with what the view ends up showing.
        WidgetUtil widgetUtil = new WidgetUtil();
        widgetUtil.handleTextView(tvAddress, address);
        wechat = bundle.getString("wechat");
        tvWX.setText(wechat);

        Log.e(address + "--->" + tvAddress.getText().toString());

    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id looked up in prepare.
        return R.layout.resource_travel;
    }
}
