/*
 * Helpers for the mission square: countdown and period labels from second-based timestamps,
 * feedback mails that embed the user's session token, and an artifact block check that returns
 * false. Seconds are multiplied by 1000 before they are used as milliseconds. Both mail helpers
 * build a subject and body from string resources and pass them to sendFeedbackEmail, which opens a
 * mail app through ACTION_SENDTO or shows a toast when no app can handle it.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belsaren.picku.free.square.bean.Artifact;
import com.fennomex.camera.account.UserSession;
import com.fennomex.camera.lite.square.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SquareUtils {

    // Remaining time until the mission ends as text; null once the end time has passed
    public static String getMissionCountdownText(Context context, long endTimeSeconds) {
        // "Now" is the server time held by MissionRepository, in seconds, not the device clock.
        long nowTimeMillis = MissionRepository.getInstance().getServerTime() * 1000L;
        long endTimeMillis = endTimeSeconds * 1000L;
        long deltaMillis = endTimeMillis - nowTimeMillis;
        // A delta of exactly 0 is not negative, so it falls into the under-a-day branch with 0
        // hours.
        if (deltaMillis < 0) {
            return null;
        }
        long MILLIS_PER_HOURS = 3600 * 1000;
        long MILLIS_PER_DAYS = 24 * MILLIS_PER_HOURS;
        // This band covers more than one day and up to three days, with days truncated. For
        // example, 36h gives 1 (the one-day text) and 60h gives 2. A delta of exactly 24h matches
        // neither this branch nor the next one, so it shows the ongoing text.
        if (deltaMillis <= MILLIS_PER_DAYS * 3 && deltaMillis > MILLIS_PER_DAYS) {
            int days = (int) (deltaMillis / MILLIS_PER_DAYS);
            if (days == 1) {
                return context.getResources().getString(R.string.square_mission_cutdown_one_day);
            } else {
                String text = context.getResources().getString(R.string.square_mission_cutdown_days);
                return String.format(text, String.valueOf(days));
            }
        } else if (deltaMillis < MILLIS_PER_DAYS) {
            // Hours are truncated, so 59 minutes gives 0 (the ending-soon text) and 90 minutes
            // gives 1.
            int hours = (int) (deltaMillis / MILLIS_PER_HOURS);
            if (hours == 0) {
                return context.getResources().getString(R.string.square_mission_comming_to_on_end);
            } else if (hours == 1) {
                return context.getResources().getString(R.string.square_mission_cutdown_one_hour);
            } else {
                String text = context.getResources().getString(R.string.square_mission_cutdown_hours);
                return String.format(text, String.valueOf(hours));
            }
        } else {
            // Reached for more than three days, or for exactly one day.
            return context.getResources().getString(R.string.square_mission_on_going);
        }
    }

    public static String formatMissionPeriod(long startTimeSeconds, long endTimeSeconds) {
        String startTimeString = formatTimestamp(startTimeSeconds);
        String endTimeString = formatTimestamp(endTimeSeconds);
        StringBuilder missionPeriod = new StringBuilder();
        if (!TextUtils.isEmpty(startTimeString)) {
            missionPeriod.append(startTimeString);
        }
        // The separator appears only when both ends are present. A negative start leaves just the
        // end time.
        if (!TextUtils.isEmpty(startTimeString) && !TextUtils.isEmpty(endTimeString)) {
            missionPeriod .append(" - ");
        }
        if (!TextUtils.isEmpty(endTimeString)) {
            missionPeriod.append(endTimeString);
        }
        return missionPeriod.toString();
    }

    private static String formatTimestamp(long timestampSeconds) {
        // A negative timestamp gives null, which formatMissionPeriod treats as empty.
        if (timestampSeconds < 0) {
            return null;
        }
        long timestamp = timestampSeconds * 1000L;
        Date date = new Date(timestamp);
        // A new formatter is made for each call and uses the default locale and time zone, for
        // example "03.07 14:05".
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());
        try {
            return sdf.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    public static void showPrizeRegistrationMail(Context context, String content) {
        String subject = context.getResources().getString(R.string.square_winner_prize_registration_title);
        final UserSession us = UserSession.instance;
        String msg;
        // The session token goes into the mail body, and the literal text "null" is used when
        // there is none.
        if (us.getSessionToken() != null) {
            msg = us.getSessionToken();
        } else {
            msg = "null";
        }
        String body = context.getResources().getString(R.string.square_winner_prize_registration_desc);
        String message = String.format(body, content, msg);
        sendFeedbackEmail(context, subject, message);
    }

    public static void showUserComplaintMail(Context context) {
        String subject = context.getResources().getString(R.string.square_user_complaint_title);
        final UserSession us = UserSession.instance;
        String msg;
        if (us.getSessionToken() != null) {
            msg = us.getSessionToken();
        } else {
            msg = "null";
        }
        String body = context.getResources().getString(R.string.square_user_complaint_message);
        String message = String.format(body, msg, "1.1.2.101.1003_75");
        sendFeedbackEmail(context, subject, message);
    }

    public static void sendFeedbackEmail(Context context, String subject, String body) {
        Uri uri = Uri.parse("mailto:" + context.getResources().getString(R.string.feed_back_email));
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra(Intent.EXTRA_TEXT, body);
        it.putExtra(Intent.EXTRA_SUBJECT, subject);
        // NEW_TASK lets a non-Activity context start the mail app.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first avoids ActivityNotFoundException when no app handles
        // mailto; in that case the user sees a toast instead.
        if (it.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(it);
        } else {
            ToastUtils.showToastOnUi(context,context.getResources().getString(R.string.menu_email_not_install));
        }
    }

    public static boolean isArtifactBlocked(Artifact data) {
        return false;
    }
}
