/*
 * Wraps one modal loading dialog with a spinning progress bar. The dialog is built and inflated
 * once in the constructor, and every later show reuses it. showAlertDialog may set the message and
 * then starts an endless rotation of 1500 ms per turn. cancelAlertDialog dismisses the dialog and
 * clears that rotation. Touching outside cannot close the dialog, but the back key can, and that
 * path skips cancelAlertDialog.
 */
package com.calvemex.smarthome;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingWaitUtil {
    private Dialog dialog;
    private Context context;
    /**定义成员*/
    private View myView;
    private TextView lodingTxt;
    private ProgressBar progressBar1;

    /**报存含有参数的构造函数*/
    public LoadingWaitUtil(Context context) {
        this.context=context;
        // Inflated with no parent because the view is attached later by addContentView in
        // initView.
        myView= LayoutInflater.from(this.context).inflate(R.layout.loading, null);
        lodingTxt= (TextView) myView.findViewById(R.id.lodingTxt);
        progressBar1= (ProgressBar) myView.findViewById(R.id.progressBar1);
        initView();
    }

    /**初识化视图*/
    private void initView() {
        // One Dialog for the object's whole life; show and dismiss only toggle it.
        dialog = new Dialog(context,R.style.dialog1);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(myView, params);
        dialog.setCanceledOnTouchOutside(false); // 设置是否可以点击空白取消对话框效果
        dialog.setCancelable(true); // 设置是否可以点击键盘"回退键"取消对对话框效果
    }

    /**显示Dialog*/
    public void showAlertDialog(String ... args) {
        // Text changes only for exactly one argument: showAlertDialog() or showAlertDialog("a",
        // "b") keeps the previous message.
        if(args.length==1){
            lodingTxt.setText(args[0]);//判断字符串数组里面是否有值
        }
        // Each call starts a fresh animation that replaces the one on the bar, so repeated
        // progress updates do not stack rotations.
        dialog.show();
        /**绕自身中心顺时针旋转的动画(fromDegrees起始角度,toDegrees结束角度,pivotXType缩放轴点x坐标的模式,pivotXValue X坐标的伸缩值;pivotYType缩放轴点y坐标的模式)*/
        RotateAnimation an = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        /** 设置匀速效果 */
        an.setInterpolator(new LinearInterpolator());
        /**设置重复次数(Animation.INFINITE:无限次)*/
        an.setRepeatCount(Animation.INFINITE);
        /**动画播放时间1500毫秒*/
        an.setDuration(1500);
        /**执行动画*/
        progressBar1.startAnimation(an);
    }

    /**
     * Takes the same call shape as showAlertDialog but shows a fixed message whenever exactly one
     * argument is passed, whatever its value.
     */
    public void showAlertDialog1(String ... args) {
        if(args.length==1){
            lodingTxt.setText("验证失败将返回到登陆页面");
        }
        dialog.show();
        /**绕自身中心顺时针旋转的动画(fromDegrees起始角度,toDegrees结束角度,pivotXType缩放轴点x坐标的模式,pivotXValue X坐标的伸缩值;pivotYType缩放轴点y坐标的模式)*/
        RotateAnimation an = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        /** 设置匀速效果 */
        an.setInterpolator(new LinearInterpolator());
        /**设置重复次数(Animation.INFINITE:无限次)*/
        an.setRepeatCount(Animation.INFINITE);
        /**动画播放时间1500毫秒*/
        an.setDuration(1500);
        /**执行动画*/
        progressBar1.startAnimation(an);
    }

    /**关闭Dialog*/
    public void cancelAlertDialog() {
        if(dialog!=null){
            // Dismisses first and then clears the animation, so the spinner stops along with the
            // dialog.
            dialog.dismiss();
            /**调用方法清除加载框动画*/
            progressBar1.clearAnimation();
        }else{
            Log.e("tag", "dialog==null");
            Timer ti = new Timer();
            ti.schedule(new RemindTask(), 1000);//延时1秒后执行task里面的run方法
        }
    }

    /**延时关闭加载框的任务*/
    class RemindTask extends TimerTask{
        @Override
        public void run() {
            Log.e("tag", "dismiss()");
            /**关闭加载框*/
            dialog.dismiss();
            /**清除加载框动画*/
            progressBar1.clearAnimation();
        }
    }
}
