/*
 * Drives the events screen's questionnaire page under Robolectric: it turns the pager to page 2,
 * waits for three questionnaire rows, opens the first one and answers it on QuestionInfoActivity.
 * The submit button is pressed three times, in a fixed order. The first press has no stored user
 * and brings the login prompt. The second press is logged in but has an empty answer and gives the
 * empty-answer toast. The last press carries text and ends in the success toast with the field
 * cleared.
 */
package com.vellato.whhm_app_android_4.act.evaluation;

import static com.vellato.whhm_app_android_4.StandIn.click;
import static com.vellato.whhm_app_android_4.StandIn.count;
import static com.vellato.whhm_app_android_4.StandIn.list;
import static com.vellato.whhm_app_android_4.StandIn.login;
import static com.vellato.whhm_app_android_4.StandIn.message;
import static com.vellato.whhm_app_android_4.StandIn.row;
import static com.vellato.whhm_app_android_4.StandIn.text;
import static com.vellato.whhm_app_android_4.StandIn.type;
import static com.vellato.whhm_app_android_4.StandIn.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.StandIn;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The questionnaire page of the events screen and a questionnaire answered. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    @Test
    public void listedThenAnsweredAfterTheLoginPromptAndAnEmptyAnswer() throws Exception {
        StandIn.start();
        EvaluationActivity eval = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        ((ViewPager) eval.findViewById(R.id.evaluation_main_vp)).setCurrentItem(2);
        // Running the main looper lets the page change settle before the list on page index 2 is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView qas = list(eval, 2);
        // The rows arrive from an asynchronous request, so the test waits for the adapter to hold
        // three instead of reading the list at once.
        StandIn.idleUntil(() -> count(qas) == 3);
        View first = row(qas, 0);
        assertEquals("您希望社区多举办哪一类文化活动？", text(first, R.id.txt_qa_tit));
        first.performClick();

        // The row click only records the intent; building the activity from that recorded intent
        // is what runs the question screen.
        ActivityController<QuestionInfoActivity> screen = Robolectric.buildActivity(QuestionInfoActivity.class,
                shadowOf(eval).getNextStartedActivity()).setup();
        QuestionInfoActivity qa = screen.get();
        assertEquals("问卷调查", text(qa, R.id.tv_top_left_title));
        assertEquals("您希望社区多举办哪一类文化活动？", text(qa, R.id.tv_question));
        assertEquals(View.VISIBLE, qa.findViewById(R.id.lin_answer).getVisibility());

        // not logged in: the login prompt, whose login button opens LoginActivity; back from there logged in
        click(qa.findViewById(R.id.btn_submit_answer));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请先登录后再使用此功能", message(prompt));
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(qa).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the controller around the login replays leaving for LoginActivity
        // and coming back, so the next submit runs with a user stored.
        screen.pause();
        login("13800000002");
        screen.resume();

        click(qa.findViewById(R.id.btn_submit_answer));
        // The empty-answer check shows its toast at once, so no wait is needed here, unlike the
        // server-backed success toast below.
        assertEquals("回答不能为空", ShadowToast.getTextOfLatestToast());
        type(qa, R.id.et_answer, "多办读书会");
        click(qa.findViewById(R.id.btn_submit_answer));
        waitToast("问卷提交成功");
        assertEquals("", text(qa, R.id.et_answer));
    }
}
