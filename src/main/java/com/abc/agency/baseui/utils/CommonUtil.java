/*
 * Static helpers for the UI layer, with no state except the last-click timestamp used by the
 * synchronized isFastDoubleClick. They turn prices, phone numbers, room IDs, byte sizes and times
 * into display strings, and they build styled spans through one shared append helper. Others
 * change TabLayout tab margins by reflection, read asset text, decode Base64 images, and open the
 * live-room screen chosen from the room type and the caller's role. getPrintSize also produces the
 * cache-size text for CacheUtils.
 */
package com.abc.agency.baseui.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.abc.agency.baseapi.BaseApiApp;
import com.abc.agency.baseapi.bean.BaseResponse;
import com.abc.agency.baseapi.domain.api.ApiService;
import com.abc.agency.baseapi.domain.rx.RxSchedulers;
import com.abc.agency.baseui.App;
import com.abc.agency.baseui.presenter.BaseCallBack;
import com.abc.agency.baseui.ui.activity.live.InteractiveActivity;
import com.abc.agency.baseui.ui.activity.live.LiveActivity;
import com.abc.agency.baseui.ui.activity.live.PlayLiveActivity;
import com.abc.live.ABCLiveUIHelp;
import com.blankj.utilcode.util.ToastUtils;
import com.norletia.open.api.model.RoomMo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * 通用工具：价格、时间、文字样式、手机号、直播入口等。
 */
public class CommonUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static long lastClickTime;

    /**
     * 500ms 内的重复点击返回 true。
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // lastClickTime is updated on every call, fast ones included, so steady taps stay fast:
        // taps at 1000, 1400 and 1800 ms make the second and third fast, because each is 400 ms
        // after the one before.
        boolean fast = now > lastClickTime && now - lastClickTime < 500; // 时钟回拨不算连点
        lastClickTime = now;
        return fast;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isMobile(String phone) {
        // Needs exactly 11 digits, starting with 1 and then a digit from 3 to 9; spaces or a
        // country prefix make it fail.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 13812345678 -> 138****5678
     */
    public static String replacePhone(String phone) {
        // Strings shorter than 7 characters are returned unmasked; from 7 characters up, the first
        // three and last four are kept, e.g. "1234567" becomes "123****4567".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 超过 max 个字符截断并加省略号。
     */
    public static String cutMaxString(int max, String text) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // The result is max characters plus a three-dot suffix, e.g. max 3 on "abcdef" gives
        // "abc...".
        return text.substring(0, max) + "...";
    }

    /**
     * 纯数字房间号每三位加空格，如 123456789 -> 123 456 789；其他内容原样返回。
     */
    public static String formatRoomId(String roomId) {
        if (roomId == null) {
            return "";
        }
        // Fewer than four digits, or any non-digit, returns the input unchanged; groups are
        // counted from the left, so "12345" becomes "123 45".
        if (!roomId.matches("\\d{4,}")) {
            return roomId;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < roomId.length(); i++) {
            if (i > 0 && i % 3 == 0) {
                sb.append(' ');
            }
            sb.append(roomId.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 价格保留两位小数并去掉末尾的 0，如 12.50 -> 12.5，12.0 -> 12。
     */
    public static String getRealPrice(double price) {
        // BigDecimal.valueOf works from the double's shortest decimal string, so 2.675 rounds
        // half-up to 2.68; toPlainString keeps 100 as "100" instead of "1E+2".
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * 两段文字分别使用 firstSize、secondSize（dp）。
     */
    public static SpannableStringBuilder diffSizeString(String first, String second, int firstSize, int secondSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The true flag makes the sizes dp rather than pixels.
        append(sb, first, new AbsoluteSizeSpan(firstSize, true));
        append(sb, second, new AbsoluteSizeSpan(secondSize, true));
        return sb;
    }

    public static SpannableStringBuilder diffSizeString(String first, String second, int firstSize, int secondSize, int firstColor, int secondColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, first, new AbsoluteSizeSpan(firstSize, true), new ForegroundColorSpan(firstColor));
        append(sb, second, new AbsoluteSizeSpan(secondSize, true), new ForegroundColorSpan(secondColor));
        return sb;
    }

    public static SpannableStringBuilder diffColorString(String first, String second, int firstColor, int secondColor) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        append(sb, first, new ForegroundColorSpan(firstColor));
        append(sb, second, new ForegroundColorSpan(secondColor));
        return sb;
    }

    private static void append(SpannableStringBuilder sb, String text, Object... spans) {
        // Null or empty text is skipped entirely, so the other part still renders with its own
        // style.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Each span covers only the text just appended; SPAN_EXCLUSIVE_EXCLUSIVE stops text
        // appended later at either edge from taking the style.
        int start = sb.length();
        sb.append(text);
        for (Object span : spans) {
            sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 内容中所有关键字（忽略大小写）标为 color。
     */
    public static SpannableString targetColorUtil(String content, String keyword, int color) {
        // A null content yields an empty SpannableString instead of throwing.
        SpannableString ss = new SpannableString(content == null ? "" : content);
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyword)) {
            return ss;
        }
        String lower = content.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        // Each search starts after the end of the last match, so matches never overlap: key "aa"
        // in "aaa" colours only the first two characters.
        for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
            ss.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate gives the wrapper its own state, so the tint does not recolour other users of the
        // same drawable resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    /**
     * 调整 TabLayout 每个标签的左右外边距（dp），使指示条与文字同宽。
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout strip = null;
        // Reads the tab strip from whichever of two private field names exists; the first that
        // resolves is used, and if neither does the method returns without changing anything.
        for (String name : new String[]{"slidingTabIndicator", "mTabStrip"}) {
            try {
                Field field = TabLayout.class.getDeclaredField(name);
                field.setAccessible(true);
                strip = (LinearLayout) field.get(tabs);
                break;
            } catch (Exception ignored) {
            }
        }
        if (strip == null) {
            return;
        }
        // Converts dp to pixels with the display metrics; the cast truncates, e.g. 10 dp at
        // density 1.5 gives 15.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 makes all tabs share the strip width equally, and the margins
            // then narrow each tab on both sides.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = left;
            lp.rightMargin = right;
            child.setLayoutParams(lp);
            child.invalidate();
        }
    }

    /**
     * 当天 0 点的毫秒值。
     */
    public static long getTimeMorning(Date date) {
        // Uses the device's default time zone, so the result is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatTimeDate(long time) {
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(new Date(time));
    }

    public static String getHour(long time) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * 毫秒 -> mm:ss
     */
    public static String getRecordTime(int millis) {
        // The sub-second remainder is dropped and minutes are not capped at 59, e.g. 3,725,000 ms
        // gives 3725 s, shown as "62:05".
        int seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 毫秒 -> 秒数文字，用于图片与录音的同步记录。
     */
    public static String getRecordSecond(int millis) {
        return String.valueOf(millis / 1000);
    }

    public static String getPrintSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Thresholds are binary multiples: 512 becomes "512B" with no decimals, and 1536 becomes
        // "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024f / 1024f) + "MB";
        }
        return df.format(size / 1024f / 1024f / 1024f) + "GB";
    }

    /**
     * 读取 assets 下的文本文件，失败返回空串。
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            // readLine strips line terminators, so the lines of a multi-line file come back joined
            // without newlines.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    public static Bitmap base64ToIMG(String base64) {
        try {
            // Invalid Base64 throws IllegalArgumentException, which is caught here; bytes that do
            // not form an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 把链接中的非 ASCII 字符（如中文文件名）按 UTF-8 转义。
     */
    public static String toUtf8String(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            // ASCII characters pass through unchanged, reserved ones such as spaces included; any
            // other character becomes one %XX per UTF-8 byte, e.g. 'é' becomes "%C3%A9".
            if (c < 128) {
                sb.append(c);
            } else {
                for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
                    // b & 0xff turns the signed byte into 0–255, so bytes with the high bit set
                    // still print as two hex digits.
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            }
        }
        return sb.toString();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list is treated as not in the foreground.
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            // Only a process whose name equals the package name, and whose importance is exactly
            // IMPORTANCE_FOREGROUND, counts.
            if (info.processName.equals(context.getPackageName())
                    && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 试录检查麦克风，不可用时提示 msg。
     */
    public static boolean checkRecordAudio(String msg) {
        // App.canRecordAudio decides; when it fails, msg is shown as a short toast.
        if (!App.canRecordAudio()) {
            ToastUtils.showShort(msg);
            return false;
        }
        return true;
    }

    /**
     * 记录用户进入课程。
     */
    public static void recordClass(long userId, int courseId, int typeId, int courseStatus) {
        // The request is composed with RxSchedulers.io_main and both callback bodies are empty, so
        // the server's response is not used here.
        BaseApiApp.apiService(ApiService.class)
                .apiSetUserCourseLog(userId, courseId, typeId)
                .compose(RxSchedulers.<BaseResponse>io_main())
                .subscribe(new BaseCallBack<BaseResponse>() {
                    @Override
                    protected void onFinish(Object... obj) {
                    }

                    @Override
                    protected void onSuccess(BaseResponse data) {
                    }
                });
    }

    /**
     * 进入直播间：直播课（live_type 1）老师进推流页、学生进观看页，互动课进互动页。
     *
     * @param isStudent 以学生身份进入
     * @param isTeacher 是本课的主讲老师
     */
    public static void startLiveActivity(Context context, ABCLiveUIHelp uiHelp, RoomMo roomMo, boolean isStudent, boolean isTeacher) {
        Class<?> cls;
        // For live_type 1, only a caller who is the teacher and not flagged as a student goes to
        // LiveActivity, and everyone else to PlayLiveActivity; any other live_type goes to
        // InteractiveActivity whatever the role.
        if (roomMo.live_type == 1) {
            cls = isTeacher && !isStudent ? LiveActivity.class : PlayLiveActivity.class;
        } else {
            cls = InteractiveActivity.class;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("room", roomMo);
        intent.putExtra("live_ui_params", uiHelp.build());
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
