/*
 * Countdown that blocks a resend control while it runs and unblocks it at the end. Each tick makes
 * codeText and sendArea unclickable and writes the remaining whole seconds followed by the wait
 * text. It then colours the first two characters blue; with 59,400 ms left it shows 59 in blue.
 */
package app.reader;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResendCountdown extends CountDownTimer {
    //计数过程显示
    public TextView codeText;
    public LinearLayout sendArea;

    public ResendCountdown(LinearLayout sendArea, TextView codeText, long millisInFuture, long countDownInterval){
        super(millisInFuture, countDownInterval);
        this.codeText=codeText;
        this.sendArea=sendArea;
    }

    @Override
    public void onTick(long l) {
        //在倒计时过程中给用户显示倒计时的时间
        codeText.setClickable(false);
        sendArea.setClickable(false);

        // Integer division drops the fraction, so 59,400 ms shows as 59.
        codeText.setText(l / 1000 + "秒后可重新发送");

        SpannableString span = new SpannableString(codeText.getText().toString());

        // Only characters 0 and 1 are coloured, so a one-digit count also colours the first
        // character of the text after it.
        span.setSpan(new ForegroundColorSpan(0xFF0000FF), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        codeText.setText(span);
    }

    @Override
    public void onFinish() {
        //倒计时结束时执行的操作，这里我们给取验证码按钮重新显示出可以点击的文字
        codeText.setText("重新获取验证码");
        codeText.setClickable(true);
        sendArea.setClickable(true);
    }
}
