/*
 * Stateless static helpers; no method depends on another or on any shared field, so they can be
 * called in any order and from any thread that suits their arguments. Most build text from
 * strings, numbers and objects through StringBuilder or the + operator. Others read the device
 * fields of a UserInfo, run Kotlin null checks that throw with a caller-given label, wrap RxJava
 * observables in an IoMainTransformer, parse JSON bounds with fastjson, or forward calls to views,
 * services and library objects. Methods that take a StringBuilder append to it in place and return
 * its whole text, so earlier content stays at the front.
 */
package app.util;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.renderscript.Allocation;
import android.renderscript.Element;

import cn.jzvd.Jzvd;

import com.pelralia.thesuns.common.wheel.WheelView;
import com.pelralia.thesuns.mqtt.model.DownloadResult;
import com.pelralia.thesuns.R;
import com.pelralia.thesuns.main.MyApplication;
import com.pelralia.thesuns.mvp.model.bean.UserInfo;
import com.pelralia.thesuns.mvp.model.bean.standradization.StdProperty;
import com.luck.picture.lib.PictureSelectorActivity;
import com.mob.tools.network.KVPair;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.device.util.CommonUtils;
import app.rx2.IoMainTransformer;
import app.view.util.ViewUtils;
import common.model.ValueHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.asm.MethodVisitor;
import com.alibaba.fastjson.parser.JSONLexerBase;
import com.alibaba.fastjson.parser.JSONScanner;

import io.reactivex.Observable;

import org.eclipse.paho.android.service.MqttService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public class AppUtils {
    /**
     * A null message is appended as the text null.
     */
    public static String appendErrorMessage(Throwable th, StringBuilder sb) {
        sb.append(th.getMessage());
        return sb.toString();
    }

    /**
     * The four arguments are forwarded unchanged to visitMethodInsn; the returned builder is new
     * and empty, not tied to that call.
     */
    public static StringBuilder logAndCreateBuilder(MethodVisitor logSink, int level, String tag, String prefix, String suffix) {
        logSink.visitMethodInsn(level, tag, prefix, suffix);
        return new StringBuilder();
    }

    public static StringBuilder newStringBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Example: ("id=", 5, ";") gives a builder holding id=5;.
     */
    public static StringBuilder joinStringIntString(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder joinWithInts(String prefix, int a, String middle, int b, String suffix) {
        return new StringBuilder().append(prefix).append(a).append(middle).append(b).append(suffix);
    }

    public static StringBuilder concatTwo(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder concatThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * The inputs are not modified: the first list is copied, the copy reversed, then the second
     * appended in order, so [1,2] and [3,4] give [2,1,3,4].
     */
    public static ArrayList reverseAndMerge(ArrayList first, ArrayList second) {
        ArrayList result = new ArrayList();
        result.addAll(first);
        Collections.reverse(result);
        result.addAll(second);
        return result;
    }

    public static int getProductIdInt(UserInfo userInfo) {
        // Integer.parseInt throws NumberFormatException when the product id is null or not a plain
        // integer, for example 12a.
        return Integer.parseInt(userInfo.getDevice().getProductId());
    }

    public static Map parseBoundsMap(StdProperty stdProperty, String key, String fieldName) {
        // If the bounds JSON has no object under key, getJSONObject yields null and the following
        // check throws a NullPointerException naming fieldName.
        JSONObject obj = JSON.parseObject(stdProperty.getBounds()).getJSONObject(key);
        Intrinsics.checkNotNullExpressionValue(obj, fieldName);
        return ViewUtils.jsonToMap(obj);
    }

    public static void logJzvdHash(Jzvd jzvd, StringBuilder builder, String suffix, String tag) {
        // The hash code and suffix are added to the caller's builder, so it keeps them after the
        // info log is written.
        builder.append(jzvd.hashCode());
        builder.append(suffix);
        Log.i(tag, builder.toString());
    }

    public static void setWheelData(WheelView wheel, String fieldName, CommonUtils utils, int start, int end) {
        // The null check on wheel runs before the list is built, so a null wheel fails without
        // calling buildNumberList.
        Intrinsics.checkNotNullExpressionValue(wheel, fieldName);
        wheel.setData(utils.buildNumberList(start, end));
    }

    public static void bindClickListener(PictureSelectorActivity activity, String key, TextView view) {
        // The listener is an inner-class instance of the given activity, created with key and
        // attached to view.
        view.setOnClickListener(activity.new onAudioOnClick(key));
    }

    public static void logDebugConcat(String prefix, int number, String tag) {
        Log.d(tag, prefix + number);
    }

    public static void logVerboseFragment(String prefix, Fragment fragment, String tag) {
        Log.v(tag, prefix + fragment);
    }

    public static void validateThreePairs(String param1, String msg1, String param2, String msg2, String param3, String msg3) {
        // Checks run in order, so the first null parameter throws with its paired message and
        // later ones are not checked.
        Intrinsics.checkNotNullParameter(param1, msg1);
        Intrinsics.checkNotNullParameter(param2, msg2);
        Intrinsics.checkNotNullParameter(param3, msg3);
    }

    public static void validateSixPairs(String param1, String msg1, String param2, String msg2, String param3, String msg3, String param4, String msg4, String param5, String msg5, String param6, String msg6) {
        Intrinsics.checkNotNullParameter(param1, msg1);
        Intrinsics.checkNotNullParameter(param2, msg2);
        Intrinsics.checkNotNullParameter(param3, msg3);
        Intrinsics.checkNotNullParameter(param4, msg4);
        Intrinsics.checkNotNullParameter(param5, msg5);
        Intrinsics.checkNotNullParameter(param6, msg6);
    }

    public static void addKeyValuePair(String key, String value, ArrayList list) {
        list.add(new KVPair(key, value));
    }

    public static void appendFourStrings(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static int parseIntFromString(Object value, String oldValue, String newValue, boolean ignoreCase, int depth) {
        // value goes through String.valueOf, so null becomes the text null; every occurrence of
        // oldValue is replaced before parsing, for example 1,000 with comma replaced by nothing
        // parses to 1000.
        return Integer.parseInt(StringsKt.replace(String.valueOf(value), oldValue, newValue, ignoreCase));
    }

    public static boolean isElementCompatible(Allocation allocation, Element element) {
        // Compares the element type stored in the allocation's Type with the given element.
        return allocation.getType().getElement().isCompatible(element);
    }

    public static boolean containsIgnoreCase(ValueHolder holder, String needle) {
        // Both the held value and needle are lower-cased, so the match ignores case.
        return holder.getValue().toString().toLowerCase().contains(needle.toLowerCase());
    }

    public static boolean isSuccessListEmpty(DownloadResult result, String description) {
        // result is checked for null first, so a null result throws before the success list is
        // read.
        Intrinsics.checkNotNullParameter(result, description);
        return result.getSuccessList().isEmpty();
    }

    public static boolean isDeviceTypeValid(UserInfo userInfo) {
        return ViewUtils.isSupportedType(userInfo.getDevice().getType());
    }

    /**
     * Types listed in arrays.xml custom_order_types show the device detail operations in the fixed
     * order of DeviceDetailActivity (its list names every operation but 13).
     */
    public static boolean needsCustomOrder(UserInfo userInfo) {
        // The string array is read from resources on each call and searched linearly for an exact,
        // case-sensitive match of the device type.
        return Arrays.asList(MyApplication.Companion.getContext().getResources().getStringArray(R.array.custom_order_types))
                .contains(userInfo.getDevice().getType());
    }

    public static boolean isMacEqual(UserInfo userInfo, String mac) {
        // Intrinsics.areEqual tolerates null, so a null stored MAC matches only a null argument.
        return Intrinsics.areEqual(userInfo.getDevice().getMac(), mac);
    }

    public static boolean isDeviceTypeEqual(UserInfo userInfo, String type) {
        // Same null-tolerant equality as isMacEqual, applied to the device type.
        return Intrinsics.areEqual(userInfo.getDevice().getType(), type);
    }

    /**
     * The three offsets are added before indexing, so a total outside the key range fails inside
     * charAt.
     */
    public static char charAtSumD(int a, int b, int c, JSONLexerBase keys) {
        // Example: (2, 3, 4) reads index 9; a sum beyond the int range wraps negative before the
        // read.
        return keys.charAt(a + b + c);
    }

    public static boolean fileExists(String path) {
        // exists also returns false when the path cannot be checked, not only when nothing is
        // there.
        return new File(path).exists();
    }

    /**
     * Same summed index as charAtSumD, but read through a JSONScanner: (1, 2, 3) reads index 6.
     */
    public static char charAtSumF(int a, int b, int c, JSONScanner keys) {
        return keys.charAt(a + b + c);
    }

    public static String exceptionLabelOf(RecyclerView recyclerView, StringBuilder builder) {
        // RecyclerView.exceptionLabel() is package-private; this is its text from public getters.
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:"
                + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static Bundle callServiceToBundle(MqttService service, String id, String topic, String payload) {
        // The three strings are passed to disconnect in the order given; the returned Bundle is
        // new and empty, not filled by that call.
        service.disconnect(id, topic, payload);
        return new Bundle();
    }

    public static String appendClassName(Class clazz, StringBuilder builder) {
        builder.append(clazz.getName());
        return builder.toString();
    }

    public static <T> Observable<T> composeObservable(Observable<T> source) {
        // A new IoMainTransformer is created for every call, so no transformer state is shared
        // between streams.
        return source.compose(new IoMainTransformer<>());
    }

    public static String concatStringInt(String prefix, int number) {
        return prefix + number;
    }

    public static <T> Observable<T> composeAndCheck(Observable<T> source, String description) {
        // Same wrapping as composeObservable, plus a null check of the composed observable
        // labelled with description.
        Observable result = source.compose(new IoMainTransformer<>());
        Intrinsics.checkNotNullExpressionValue(result, description);
        return result;
    }

    public static String concatStringIntString(String prefix, int number, String suffix) {
        return prefix + number + suffix;
    }

    public static String concatStringIntStringInt(String prefix, int a, String middle, int b) {
        // Example: ("w", 3, "x", 4) gives w3x4.
        return prefix + a + middle + b;
    }

    public static String concatMixed5(String prefix, int a, String middle, int b, String suffix) {
        return prefix + a + middle + b + suffix;
    }

    public static String concatLong(String prefix, long number) {
        return prefix + number;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String middle) {
        return prefix + fragment + middle;
    }

    public static String concatClass(String prefix, Class clazz) {
        return prefix + clazz;
    }

    public static float scaleOffsetFloat(float dx, float x, float ox, float value) {
        // Example: (5, 2, 3, 1) gives (5 - 2) * 3 + 1 = 10.
        return (dx - x) * ox + value;
    }

    public static String concatObject(String prefix, Object obj) {
        return prefix + obj;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String concatThrowable(String prefix, Throwable th) {
        return prefix + th;
    }

    public static String concatList(String prefix, ArrayList list) {
        // The list is rendered through its toString, for example [a, b]; a null list becomes null.
        return prefix + list;
    }

    public static String concatArray(String prefix, Object[] arr) {
        // String concatenation uses the array's default Object text, its type and hash code, not
        // its elements.
        return prefix + arr;
    }

    public static String appendIntAndString(StringBuilder builder, int number, String text) {
        // Example: a builder holding n= with (7, "s") returns n=7s.
        builder.append(number);
        builder.append(text);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendThreeStrings(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    public static String appendFourStringsAndBuild(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    public static int scaleOffsetInt(int value, int a, int b, int c) {
        // Int arithmetic wraps on overflow; example: (10, 4, 2, 1) gives (10 - 4) * 2 + 1 = 13.
        return (value - a) * b + c;
    }

    public static String appendListAndString(StringBuilder builder, List list, String text) {
        // The list is appended through String.valueOf, so null becomes the text null.
        builder.append(list);
        builder.append(text);
        return builder.toString();
    }

    public static String appendBooleanAndString(StringBuilder builder, boolean flag, String text) {
        // The flag is written as true or false ahead of text.
        builder.append(flag);
        builder.append(text);
        return builder.toString();
    }
}
