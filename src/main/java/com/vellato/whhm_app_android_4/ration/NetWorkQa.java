/*
 * Checks whether the user still owes a questionnaire for an event they joined and walks them
 * through it. The flow is an AlertDialog prompt, then a DialogQa form, then a toast that may state
 * the credits earned. The first constructor fetches the pending item from the server, and the
 * other two prompt for a bean the caller already holds. Dialog state lives in the builder and
 * dialogQa fields, and each submit callback dismisses whatever dialogQa holds at that moment.
 */
package com.vellato.whhm_app_android_4.ration;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.OtherSettings;
import com.vellato.whhm_app_android_4.bean.QA.QaBean;
import com.vellato.whhm_app_android_4.bean.QA.QaMsgBean;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.view.DialogQa;

import java.util.List;

public class NetWorkQa {
    private Context context;
    private ContentApplication application;
    private UserInfo userInfo;
    private String url;
    private DialogQa dialogQa;
    private AlertDialog.Builder builder;
    private MyItemClickListener myItemClickListener;

    /**
     * userInfo must be non-null. A null phone skips the request, so nothing is shown.
     */
    public NetWorkQa(UserInfo userInfo, String url,Context context) {
        this.userInfo = userInfo;
        this.url = url;
        this.context=context;
        application=ContentApplication.getInstance();
        if(userInfo.getUserPhone()!=null){
            requestPendingQa();
        }
    }
    /**
     * These two constructors go straight to a dialog and never set url or application, so
     * requestPendingQa must not be called on such instances.
     */
    public NetWorkQa(QaBean qaBean, UserInfo userInfo, Context context) {
        this.userInfo = userInfo;
        this.context=context;
        dialogPrompt(qaBean);
    }
    public NetWorkQa(QaMsgBean qaMsgBean, UserInfo userInfo, Context context,MyItemClickListener myItemClickListener) {
        this.userInfo = userInfo;
        this.context=context;
        this.myItemClickListener=myItemClickListener;
        dialogItemPrompt(qaMsgBean);
    }
    /**
     * The reply is first read as a CaptchaInfo status, and a code other than 1 clears every stored
     * UserInfo row. Only if that step throws is the reply reread as a QaBean and offered through
     * dialogPrompt. A failure there is printed and dropped.
     */
    public void requestPendingQa() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Login", s);
                try {
                    CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                    }.getType());
                    if(captchaInfo.getCode()!=1){
                        LiteOrmManager.deleteAll(application.liteOrm,UserInfo.class);
                    }
                } catch (Exception e) {
                    try{
                        QaBean qaBean=new Gson().fromJson(s,new TypeToken<QaBean>(){}.getType());
                        dialogPrompt(qaBean);
                    }catch (Exception f){
                        f.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        application.mQueue.add(stringRequest);
    }

    /**
     * Shows the form for the first pending item right away, without the prompt, and only when code
     * is 1 and the msg list is non-empty. Submitting only closes the form and shows a fixed toast;
     * no credits message is shown.
     */
    public void dialogQaShow(QaBean qaBean){
        if (qaBean.getCode() == 1&&qaBean.getMsg().size()>0) {
            //调查问卷
            dialogQa = new DialogQa(context, userInfo, qaBean.getMsg().get(0));
            dialogQa.show();
            dialogQa.setCancelable(false);
            dialogQa.setClicklistener(new DialogQa.ClickListenerInterface() {
                @Override
                public void doRight() {
                    dialogQa.dismiss();
                    Toast.makeText(context, "问卷提交成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void dialogPrompt(QaBean qaBean){
        // Same gate as dialogQaShow: code 1 and at least one item, otherwise nothing shows. Only
        // the first item is offered even when several are pending. getMsg() must return a list,
        // not null.
        if (qaBean.getCode() == 1&&qaBean.getMsg().size()>0) {
            builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            //设置显示的内容
            builder.setMessage("您参与的“" + qaBean.getMsg().get(0).getTitle() + "“未填写调查问卷，请您填写");
            //设置不可以消失
            builder.setCancelable(false);
            //设置确定按钮
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The form opens only after the user confirms, and the prompt is dismissed
                    // once the form is shown.
                    dialogQa = new DialogQa(context, userInfo, qaBean.getMsg().get(0));
                    dialogQa.show();
                    dialogQa.setCancelable(false);
                    dialogQa.setClicklistener(new DialogQa.ClickListenerInterface() {
                        @Override
                        public void doRight() {
                            dialogQa.dismiss();
                            // Unlike dialogItemPrompt, there is no separate fixed toast here; the
                            // message from sendSuccess is the only one.
                            sendSuccess();
                        }
                    });
                    dialog.dismiss();
                }
            });
            //显示dialog
            builder.show();
        }
    }

    /**
     * A null bean shows nothing. The text and flow match dialogPrompt, but they use the single
     * bean passed in.
     */
    public void dialogItemPrompt(QaMsgBean qaMsgBean){
        if(qaMsgBean!=null){
            builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            //设置显示的内容
            builder.setMessage("您参与的“" + qaMsgBean.getTitle() + "“未填写调查问卷，请您填写");
            //设置不可以消失
            builder.setCancelable(false);
            //设置确定按钮
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogQa = new DialogQa(context, userInfo, qaMsgBean);
                    dialogQa.show();
                    dialogQa.setCancelable(false);
                    dialogQa.setClicklistener(new DialogQa.ClickListenerInterface() {
                        @Override
                        public void doRight() {
                            dialogQa.dismiss();
                            Toast.makeText(context, "问卷提交成功", Toast.LENGTH_SHORT).show();
                            // With no listener, only the fixed toast appears. With a listener,
                            // sendSuccess adds a second toast, and the listener is called with a
                            // null view and position 0.
                            if(myItemClickListener!=null){
                                sendSuccess();
                                myItemClickListener.onItemClick(null,0);
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });
            //显示dialog
            builder.show();
        }
    }
    /**
     * Reads the database through ContentApplication.getInstance() rather than the application
     * field, which the dialog-only constructors never set. When a settings row exists,
     * qa_add_credits is formatted into talking_success, so a value of 5 fills its placeholder with
     * 5. With no row, the plain send_success text is shown.
     */
    public void sendSuccess(){
        String message;
        List<OtherSettings> otherSettingses=LiteOrmManager.getAll(ContentApplication.getInstance().liteOrm,OtherSettings.class);
        if(otherSettingses.size()>0){
            message=String.format(context.getResources().getString(R.string.talking_success),otherSettingses.get(0).getQa_add_credits());
        }else{
            message=context.getResources().getString(R.string.send_success);
        }
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }
}
