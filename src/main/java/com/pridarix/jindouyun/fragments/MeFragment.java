/*
 * Profile screen that shows the logged-in member's type and the profile details fetched from the
 * server. If an account id is stored, onCreateView shows a loading dialog and starts a
 * SyncRunnable thread for GET_ME_INFO. The result comes back to mHandler: what 1 carries the
 * response string to parse into text views, and what 2 only closes the dialog. Messages are
 * handled through the handler's looper after onCreateView returns, so init has assigned the text
 * view fields by then. The exit button opens a confirm dialog that clears the "jindouyunConfig"
 * preferences and moves to LoginActivity.
 */
package com.pridarix.jindouyun.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.activities.InfoActivity;
import com.pridarix.jindouyun.activities.LoginActivity;
import com.pridarix.jindouyun.activities.MainActivity;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.Member;
import com.pridarix.jindouyun.jsonparser.MemberInfoParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 我
 */
public class MeFragment extends Fragment {
    private Activity mActivity;
    private View rootView; // 缓存Fragment view
    private TextView me_product, me_scope, me_style, me_education, me_phone;
    private Button btnExit;
    /**
     * This editor is created in init and used by the exit confirmation to wipe the preferences
     * file.
     */
    private SharedPreferences.Editor mEditor; // SharedPreferences 编辑器
    private SharedPreferences mPref; // SharedPreferences 轻量级数据存储
    private Dialog longPressDialog;
    /**
     * Read in init; 1, 2 and 3 choose the label, avatar and how handleMessage fills the scope and
     * style lines.
     */
    private int memberType;
    /**
     * Prefix for the name line, such as "设计师" giving "设计师名称: …"; empty for unknown types.
     */
    private String messageType;
    private String mephone;
    private ImageView memberTypeimg;
    private Member member = new Member();
    /**
     * Reset at the start of every successful response, so entries do not pile up across responses.
     */
    private String styleText = "";
    private String styleTextTrimmed;
    /**
     * Created only when an account id exists; both handler cases dismiss it.
     */
    private LoadingDialogFragment loadingDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me, container, false);
        String accountId = AppSettingUtil.getPreferences(getActivity()).getAccountId();
        // With no stored account id there is no request and no loading dialog, so the labels keep
        // their layout defaults.
        if (!"".equals(accountId)) {
            loadingDialogFragment = new LoadingDialogFragment();
            loadingDialogFragment.show(getActivity().getSupportFragmentManager(), "loadingDialogFragment");
            Map<String, String> params = new HashMap<String, String>();
            // The server gets the account id under the key "tAccountId" through a GET request.
            params.put("tAccountId", accountId);
            new Thread(new SyncRunnable(getActivity(), mHandler,
                    Constants.GET_ME_INFO, params,
                    "get")).start();
        }
        // These run after the request thread has started, but before any reply is handled on the
        // handler's looper.
        initTitle();
        init();
        return rootView;
    }

    /**
     * memberType 3 also hides the education row. Any value outside 1 to 3 leaves the prefix empty
     * and the avatar unchanged.
     */
    public void init() {

        memberTypeimg = (ImageView) rootView.findViewById(R.id.image_logo);
        memberType = AppSettingUtil.getPreferences(getActivity()).getMemberType();
        if (memberType == 1) {
            messageType = "设计师";
            memberTypeimg.setImageResource(R.drawable.ic_mrtx_sjs);
        } else if (memberType == 2) {
            messageType = "供应商";
            memberTypeimg.setImageResource(R.drawable.ic_mrtx_gys);
        } else if (memberType == 3) {
            messageType = "开发商";
            memberTypeimg.setImageResource(R.drawable.ic_mrtx_kfs);
            rootView.findViewById(R.id.me_education).setVisibility(View.GONE);
        } else {
            messageType = "";
        }

        mephone = AppSettingUtil.getPreferences(getActivity()).getPhone();

        me_product = (TextView) rootView.findViewById(R.id.me_product);
        me_scope = (TextView) rootView.findViewById(R.id.me_scope);
        me_phone = (TextView) rootView.findViewById(R.id.me_phone);
        me_education = (TextView) rootView.findViewById(R.id.me_education);
        btnExit = (Button) rootView.findViewById(R.id.me_exit);
        me_style = (TextView) rootView.findViewById(R.id.me_style);

        // The editor is taken here, once per init, and kept for the exit confirmation.
        mPref = getActivity().getSharedPreferences("jindouyunConfig",
                Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        btnExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * Takes over the activity's shared right button, replacing whatever text and listener another
     * fragment gave it, and points it at InfoActivity.
     */
    private void initTitle() {
        TextView title = (TextView) mActivity.findViewById(R.id.title);
        title.setText(R.string.tab_name_me_str);

        Button btnRight = (Button) mActivity.findViewById(R.id.btn_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("编辑");
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), InfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A new dialog is built on each exit tap. Its widgets are looked up after show, from the
     * dialog's own content view.
     */
    private void showDialog() {
        longPressDialog = new Dialog(getActivity(), R.style.MyDialog);
        longPressDialog.setContentView(R.layout.back_layout);
        longPressDialog.show();

        TextView titleText = (TextView) longPressDialog
                .findViewById(R.id.vis_title);
        titleText.setText("退出");
        TextView backText = (TextView) longPressDialog.findViewById(R.id.back_tv);
        backText.setText("确认退出");

        Button btn_ok = (Button) longPressDialog
                .findViewById(R.id.dialog_Text_btn_OK);
        Button btn_cancle = (Button) longPressDialog
                .findViewById(R.id.dialog_Text_btn_Cancle);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longPressDialog.dismiss();
                // clear removes every entry in "jindouyunConfig", and commit writes the change
                // synchronously before the login screen opens.
                mEditor.clear();
                mEditor.commit();
                getActivity().finish();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // LoginActivity receives "flag" set to true.
                intent.putExtra("flag", true);
                startActivity(intent);// 跳转到登陆页面
                ToastUtil.showShortToast("退出登录", getActivity());
                MainActivity mainActivity = new MainActivity();
                mainActivity.active = true;
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longPressDialog.dismiss();
            }
        });
    }


    // handler处理事务
    Handler mHandler = new Handler() {
        // what 1 is a successful reply whose obj is the response string; what 2 only ends the
        // loading state.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadingDialogFragment.dismiss();

                    MemberInfoParser memberInfoParser = new MemberInfoParser();
                    // The parsed member replaces the default empty Member created with the
                    // fragment.
                    member = memberInfoParser.getMember((String) msg.obj);
                    styleText = "";
                    styleTextTrimmed = null;
                    // An empty name or contact shows the 未填写 placeholder instead.
                    if ("".equals(member.getMessageName())) {
                        me_product.setText(messageType + "名称:未填写");
                    } else {
                        me_product.setText(messageType + "名称: " + member.getMessageName());
                    }
                    if ("".equals(member.getMessageContact())) {
                        me_phone.setText("联系电话:未填写");
                    } else {
                        me_phone.setText("联系电话: " + member.getMessageContact());
                    }
                    // Styles are joined two ways. styleText keeps a trailing comma and
                    // styleTextTrimmed strips it, while style is built without one. For values A and
                    // B: styleText "A,B,", styleTextTrimmed "A,B", style "A,B".
                    StringBuffer style = new StringBuffer();
                    String str;
                    if (memberType == 1 && member != null) {
                        for (int i = 0; i < member.getMessageStyle().size(); i++) {
                            styleText = styleText + member.getMessageStyle().get(i).getValue() + ",";
                        }
                        str = styleText;
                        if (!"".equals(styleText)) {
                            // With no styles this step is skipped and styleTextTrimmed stays null,
                            // which the designer check below treats as unfilled.
                            styleTextTrimmed = styleText.substring(0, styleText.length() - 1);
                        }
                        for (int i = 0; i < member.getMessageStyle().size(); i++) {
                            if (i == member.getMessageStyle().size() - 1) {
                                str = "" + member.getMessageStyle().get(i).getValue();
                            } else {
                                str = member.getMessageStyle().get(i).getValue() + ",";
                            }
                            style.append(str);
                        }
                    }
                    // For designers the scope line shows the style list. Empty or null
                    // styleTextTrimmed shows the placeholder.
                    if (memberType == 1) {
                        if ("".equals(styleTextTrimmed) || styleTextTrimmed == null) {
                            me_scope.setText("经营区域:未填写");
                        } else {
                            me_scope.setText("经营区域: " + style);
                        }
                    } else if (memberType == 2) {
                        // Suppliers show province and area on the scope line, and their styles on
                        // a separate style line.
                        if ("".equals(member.getArea())) {
                            me_scope.setText("所在区域:未填写");
                        } else {
                            me_scope.setText("所在区域: " + member.getProvince() + " " + member.getArea());
                        }
                        for (int i = 0; i < member.getMessageStyle().size(); i++) {
                            styleText = styleText + member.getMessageStyle().get(i).getValue() + ",";
                        }
                        // For example, styles X and Y give styleText "X,Y," and styleTextTrimmed
                        // "X,Y"; an empty list gives "" and the 未填写 placeholder.
                        styleTextTrimmed = "".equals(styleText) ? "" : styleText.substring(0, styleText.length() - 1);
                        for (int i = 0; i < member.getMessageStyle().size(); i++) {
                            if (i == member.getMessageStyle().size() - 1) {
                                str = "" + member.getMessageStyle().get(i).getValue();
                            } else {
                                str = member.getMessageStyle().get(i).getValue() + ",";
                            }
                            style.append(str);
                        }
                        if ("".equals(styleTextTrimmed)) {
                            me_style.setText("设计样式:未填写");
                        } else {
                            me_style.setText("设计样式:" + style);
                        }
                    } else {
                        // Developers and other types show the business scope through its string
                        // form with square brackets removed, so "[A, B]" is shown as "A, B".
                        String newStr = ("" + member.getMessageBucinesScope()).replace("[", "").replace("]", "");

                        if ("".equals(newStr)) {
                            me_scope.setText("经营区域:未填写");
                        } else {
                            me_scope.setText("经营区域: " + newStr);
                        }
                    }
                    break;
                case 2:
                    loadingDialogFragment.dismiss();
                    break;
            }
            // Runs for every message, including what values not handled above.
            super.handleMessage(msg);
        }
    };
}
