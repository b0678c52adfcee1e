/*
 * Tests for the complaint and suggestion form: a filled complaint is accepted, and the phone and
 * content checks apply in both modes. Suggestion mode fills in the logged-in user's own phone, and
 * cancelling it empties the phone field again.
 */
package com.example.lihanqing.truckdriver.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.example.lihanqing.truckdriver.AppTest;
import com.example.lihanqing.truckdriver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReportActivityTest extends AppTest {

    private static ReportActivity open(String phone) throws Exception {
        logIn(phone);
        return Robolectric.buildActivity(ReportActivity.class).setup().get();
    }

    /**
     * Returns the first toast shown after the tap; a null phone leaves the phone field as it is.
     */
    private static String submit(ReportActivity a, String phone, String content) throws InterruptedException {
        Thread.sleep(510); // FastClickListener: the same button again only after 500 ms
        if (phone != null) {
            ((EditText) a.findViewById(R.id.phone)).setText(phone);
        }
        ((EditText) a.findViewById(R.id.content)).setText(content);
        // Clearing older toasts makes the wait below see only this tap's message; otherwise it
        // would return at once with a previous one.
        ShadowToast.reset();
        a.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void complaintIsSubmitted() throws Exception {
        ReportActivity a = open("13800190001");
        assertEquals("提交成功，感谢您的反馈", submit(a, "13912345678", "货主电话打不通"));
    }

    @Test
    public void phoneAndContentAreCheckedForBothKinds() throws Exception {
        ReportActivity a = open("13800190002");
        assertEquals("请输入手机号", submit(a, "", "x"));
        assertEquals("手机号码错误", submit(a, "12345678901", "x"));
        assertEquals("请输入投诉内容", submit(a, "13912345678", ""));
        // Switching to suggestion fills in the logged-in phone and relabels the field with
        // your_phone.
        a.findViewById(R.id.suggest).performClick();
        assertEquals("13800190002", ((TextView) a.findViewById(R.id.phone)).getText().toString());
        assertEquals(a.getString(R.string.your_phone), ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("请输入建议内容", submit(a, null, ""));
        a.findViewById(R.id.cancel).performClick();
        // With the phone left untouched, the missing-phone refusal shows that cancel cleared the
        // filled-in number.
        assertEquals("请输入手机号", submit(a, null, "x"));
    }
}
