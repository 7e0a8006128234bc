/*
 * Gathers unrelated helpers in one class whose instances differ only by the kind number, and of
 * the instance methods only sliceBytes reads it. The media-key methods report no schemes and a
 * limit of one session, and they refuse sessions and key work by throwing. The WebView provider
 * methods always throw UnsupportedOperationException. The seen-online codes live in SeenState.
 */
package app.core;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.MediaDrmException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class DummyMediaDrm implements nW, ye, lA, kN, Y8, Fl, yJ, vf {
   /**
    * Shared instances, one per kind number from 1 to 12. Kind is final and read only by
    * sliceBytes, so these instances behave the same in every other method.
    */
   public static final DummyMediaDrm VALUE_1 = new DummyMediaDrm(1);
   public static final DummyMediaDrm VALUE_11 = new DummyMediaDrm(11);
   public static final DummyMediaDrm VALUE_12 = new DummyMediaDrm(12);
   public static final DummyMediaDrm VALUE_3 = new DummyMediaDrm(3);
   public static final DummyMediaDrm VALUE_4 = new DummyMediaDrm(4);
   public static final DummyMediaDrm VALUE_2 = new DummyMediaDrm(2);
   public static final DummyMediaDrm VALUE_8 = new DummyMediaDrm(8);
   public static final DummyMediaDrm VALUE_7 = new DummyMediaDrm(7);
   public static final DummyMediaDrm VALUE_6 = new DummyMediaDrm(6);
   /**
    * Set by the constructor. The style constructor always sets 19, and sliceBytes is the only
    * method here that branches on it.
    */
   public final int kind;
   /**
    * One zero-length array that getSupportedSchemes returns on every call, instead of allocating a
    * new one each time.
    */
   public static final String[] EMPTY_STRINGS = new String[0];
   public static final DummyMediaDrm VALUE_10 = new DummyMediaDrm(10);
   public static final DummyMediaDrm VALUE_9 = new DummyMediaDrm(9);

   public DummyMediaDrm(int kind) {
      this.kind = kind;
   }

   /**
    * Reads insets, colors, stroke and shape from a style resource and builds a kind-19 instance
    * from them. A missing dimension attribute reads as 0.
    */
   public static DummyMediaDrm fromStyleResource(Context context, int styleResId) {
      CS.i("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
      TypedArray attributes = context.obtainStyledAttributes(styleResId, RF.o);
      int left = attributes.getDimensionPixelOffset(0, 0);
      // The offsets are read at indexes 0, 2, 1 and 3 so that they land in Rect's left, top,
      // right, bottom argument order.
      int top = attributes.getDimensionPixelOffset(2, 0);
      int right = attributes.getDimensionPixelOffset(1, 0);
      int bottom = attributes.getDimensionPixelOffset(3, 0);
      Rect insets = new Rect(left, top, right, bottom);
      ColorStateList colors = ZX.r(context, attributes, 4);
      ColorStateList textColors = ZX.r(context, attributes, 9);
      ColorStateList strokeColors = ZX.r(context, attributes, 7);
      int strokeWidth = attributes.getDimensionPixelSize(8, 0);
      int shapeResId = attributes.getResourceId(5, 0);
      int shapeOverlayResId = attributes.getResourceId(6, 0);
      i cornerSize = new i(0);
      HL shape = HL.a(context, shapeResId, shapeOverlayResId, cornerSize).a();
      // Recycling must come after the last attribute read, because a recycled TypedArray may not
      // be used again.
      attributes.recycle();
      return new DummyMediaDrm(colors, textColors, strokeColors, strokeWidth, shape, insets);
   }

   /**
    * Converts each item to a Bundle through l9 and stores the list under "c" and value under "d"
    * in one wrapper Bundle. It then flattens the wrapper with Parcel, so an empty list still
    * produces bytes that hold an empty list.
    */
   public static byte[] marshallBundle(List items, long value) {
      l9 toBundle = new l9(9);
      ArrayList bundles = new ArrayList(items.size());
      Iterator iterator = items.iterator();

      while (iterator.hasNext()) {
         Object item = iterator.next();
         // The cast throws ClassCastException if the conversion returns anything other than a
         // Bundle.
         bundles.add((Bundle)toBundle.apply(item));
      }

      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("c", bundles);
      bundle.putLong("d", value);
      Parcel parcel = Parcel.obtain();
      parcel.writeBundle(bundle);
      byte[] bytes = parcel.marshall();
      // The parcel is recycled only after marshall has copied its contents into the returned
      // array.
      parcel.recycle();
      return bytes;
   }

   /**
    * Looks up a fixed value for each listed encoding, and cases 6 and 18, and also 8 and 30, share
    * a value. Any other number, such as 13, 19 or anything below 5, throws
    * IllegalArgumentException, so callers must pass only listed encodings.
    */
   public static int getBitrate(int encoding) {
      switch(encoding) {
      case 5:
         return 80000;
      case 6:
         return 768000;
      case 7:
         return 192000;
      case 8:
         return 2250000;
      case 9:
         return 40000;
      case 10:
         return 100000;
      case 11:
         return 16000;
      case 12:
         return 7000;
      case 14:
         return 3062500;
      case 15:
         return 8000;
      case 16:
         return 256000;
      case 17:
         return 336000;
      case 18:
         return 768000;
      case 20:
         return 63750;
      case 30:
         return 2250000;
      default:
         throw new IllegalArgumentException();
      }
   }

   /**
    * Deletes text around a collapsed cursor, but only when the range overlaps at least one IS
    * span. Each overlapping span widens the range so that it is removed whole, and the deletion
    * runs in one batch edit. It returns false with no change for a null argument, a negative
    * length, no cursor, a non-empty selection or a broken surrogate pair.
    */
   public static boolean deleteSurroundingText(InputConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
      boolean deleted = false;
      if (editable != null && connection != null && beforeLength >= 0 && afterLength >= 0) {
         int start = Selection.getSelectionStart(editable);
         int end = Selection.getSelectionEnd(editable);
         // Only a collapsed cursor qualifies. A selected range, or no selection at all, leaves the
         // text unchanged.
         if (start != -1 && end != -1 && start == end) {
            int deleteEnd;
            if (inCodePoints) {
               // walk back over whole code points; -1 marks an unpaired surrogate
               int remainingBefore = Math.max(beforeLength, 0);
               int textLength = editable.length();
               // A cursor outside the text skips the walk and sets start to -1, which later
               // cancels the deletion.
               if (start >= 0 && textLength >= start && remainingBefore >= 0) {
                  boolean awaitingHigh = false;
                  // Each step moves one char to the left. A low surrogate sets awaitingHigh, so a
                  // pair uses a single count once its high half is found. Example: text "a" plus a
                  // pair, cursor at 3, beforeLength 1: index 2 is low, index 1 is high, and start
                  // ends at 1.
                  while (remainingBefore > 0) {
                     start--;
                     if (start < 0) {
                        // Walking past the text start stops at 0. If half a pair is still open at
                        // that point, start becomes -1 instead.
                        start = awaitingHigh ? -1 : 0;
                        break;
                     }

                     char ch = editable.charAt(start);
                     if (awaitingHigh) {
                        if (!Character.isHighSurrogate(ch)) {
                           start = -1;
                           break;
                        }

                        remainingBefore--;
                        awaitingHigh = false;
                     } else if (!Character.isSurrogate(ch)) {
                        remainingBefore--;
                     } else if (Character.isHighSurrogate(ch)) {
                        start = -1;
                        break;
                     } else {
                        awaitingHigh = true;
                     }
                  }
               } else {
                  start = -1;
               }

               // walk forward over whole code points; -1 marks an unpaired surrogate
               int remainingAfter = Math.max(afterLength, 0);
               textLength = editable.length();
               if (end >= 0 && textLength >= end && remainingAfter >= 0) {
                  boolean awaitingLow = false;
                  // Mirrors the backward walk. A high surrogate advances end and waits for its low
                  // half, so a pair moves end by two but uses one count.
                  while (true) {
                     if (remainingAfter == 0) {
                        deleteEnd = end;
                        break;
                     }

                     if (end >= textLength) {
                        // Reaching the text end stops at textLength, unless a pair is still open,
                        // which fails.
                        deleteEnd = awaitingLow ? -1 : textLength;
                        break;
                     }

                     char ch = editable.charAt(end);
                     if (awaitingLow) {
                        if (!Character.isLowSurrogate(ch)) {
                           deleteEnd = -1;
                           break;
                        }

                        remainingAfter--;
                        end++;
                        awaitingLow = false;
                     } else if (!Character.isSurrogate(ch)) {
                        remainingAfter--;
                        end++;
                     } else if (Character.isLowSurrogate(ch)) {
                        deleteEnd = -1;
                        break;
                     } else {
                        end++;
                        awaitingLow = true;
                     }
                  }
               } else {
                  deleteEnd = -1;
               }

               // A broken pair on either side cancels the deletion and returns false.
               if (start == -1 || deleteEnd == -1) {
                  return deleted;
               }
            } else {
               // Counting in chars just clamps to the text. Example: cursor 2 with beforeLength 5
               // and afterLength 3 in a 4-char text gives the range 0 to 4.
               start = Math.max(start - beforeLength, 0);
               deleteEnd = Math.min(end + afterLength, editable.length());
            }

            // Nothing is deleted unless some IS span overlaps the range. Each span found stretches
            // the range so that a span is never cut in half.
            IS[] spans = editable.getSpans(start, deleteEnd, IS.class);
            if (spans != null && spans.length > 0) {
               for (IS span : spans) {
                  int spanStart = editable.getSpanStart(span);
                  int spanEnd = editable.getSpanEnd(span);
                  start = Math.min(spanStart, start);
                  deleteEnd = Math.max(spanEnd, deleteEnd);
               }

               int from = Math.max(start, 0);
               int to = Math.min(deleteEnd, editable.length());
               // Wrapping the delete in a batch edit means the input connection sees the change as
               // a single update.
               connection.beginBatchEdit();
               editable.delete(from, to);
               connection.endBatchEdit();
               deleted = true;
            }
         }
      }

      return deleted;
   }

   /**
    * Creates a new suite, records it in kb.d under javaName (replacing any earlier entry for that
    * exact name) and returns it.
    */
   public static final kb registerCipherSuite(DummyMediaDrm companion, String javaName) {
      kb suite = new kb(javaName);
      kb.d.put(javaName, suite);
      return suite;
   }

   /**
    * Runs script through evaluateJavascript and discards the result. If that call throws
    * IllegalStateException, it loads the script as a javascript: URL instead. A null WebView or a
    * null or empty script does nothing.
    */
   public static void evaluateJs(WebView webView, String script) {
      if (webView != null && !TextUtils.isEmpty(script)) {
         try {
            webView.evaluateJavascript(script, null);
         } catch (IllegalStateException e) {
            webView.loadUrl("javascript: " + script);
         }
      }
   }

   // Returns 0 for right-to-left, 1 for left-to-right and 2 when no strong character was found.
   public int getTextDirection(CharSequence text, int length) {
      int result = 2;

      // Stops at the first strong character. Java directionality values 0, 14 and 15 are
      // left-to-right, LRE and LRO, and 1, 2, 16 and 17 are right-to-left, Arabic, RLE and RLO.
      // Example: for "12a" the digits keep 2 and 'a' gives 1. length must not exceed
      // text.length().
      for (int index = 0; index < length && result == 2; index++) {
         byte directionality = Character.getDirectionality(text.charAt(index));
         switch(directionality) {
         case 0:
         case 14:
         case 15:
            result = 1;
            break;
         case 1:
         case 2:
         case 16:
         case 17:
            result = 0;
            break;
         default:
            result = 2;
         }
      }

      return result;
   }

   /**
    * On a cache miss, tries the name with its protocol prefix swapped, and creates a new suite
    * only if that also misses. Whatever it finds is then stored under javaName. Example: asking
    * for "SSL_X" when only "TLS_X" is stored returns the TLS_X object, so both names yield the
    * same instance.
    */
   public synchronized kb getCipherSuite(String javaName) {
      Tt.m(javaName, "javaName");
      LinkedHashMap suites = kb.d;
      kb suite = (kb)suites.get(javaName);
      if (suite == null) {
         // the same suite may be registered under the other protocol prefix
         String alternateName;
         // When KO.B0 matches "TLS_" or "SSL_", the first four chars are replaced with the other
         // prefix. A name matching neither is looked up again unchanged.
         if (KO.B0(javaName, "TLS_", false)) {
            alternateName = "SSL_".concat(javaName.substring(4));
         } else if (KO.B0(javaName, "SSL_", false)) {
            alternateName = "TLS_".concat(javaName.substring(4));
         } else {
            alternateName = javaName;
         }

         suite = (kb)suites.get(alternateName);
         if (suite == null) {
            suite = new kb(javaName);
         }

         // Storing under javaName lets the next lookup for this name succeed directly, without the
         // prefix swap.
         suites.put(javaName, suite);
      }

      return suite;
   }

   /**
    * Returns 6 for type 7 and 3 for every other type.
    */
   public int getSubtype(int type) {
      byte result;
      if (type == 7) {
         result = 6;
      } else {
         result = 3;
      }

      return result;
   }

   /**
    * Always reports ready; no state is checked.
    */
   @Override
   public boolean isReady() {
      return true;
   }

   @Override
   public void onAcquire(Qz target, boolean flag) {
   }

   @Override
   public void onRelease() {
   }

   /**
    * This method and the other key-handling methods throw IllegalStateException without acting.
    * openSession always fails, so no session id exists for them to act on.
    */
   @Override
   public Ye getPropertyByteArray(byte[] data) {
      throw new IllegalStateException();
   }

   /**
    * Returns a new array of length bytes starting at offset. Example: {1,2,3,4}, offset 1, length
    * 2 gives {2,3}. When offset+length passes the end, copyOfRange (kind 17) pads with zeros,
    * while arraycopy throws.
    */
   @Override
   public byte[] sliceBytes(byte[] source, int offset, int length) {
      switch(this.kind) {
      case 17:
         return Arrays.copyOfRange(source, offset, length + offset);
      default:
         byte[] copy = new byte[length];
         System.arraycopy(source, offset, copy, 0, length);
         return copy;
      }
   }

   @Override
   public boolean setSecurityProperty(String name, byte[] data) {
      throw new IllegalStateException();
   }

   @Override
   public WebViewProviderBoundaryInterface createWebView(WebView webView) {
      // This and the two other provider methods always throw with the same message, so any caller
      // that reaches them fails at once.
      throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
   }

   /**
    * Never reads data. It ignores holder and flags, sets b to 4 on the buffer and returns -4 on
    * every call.
    */
   @Override
   public int readSampleData(C00 holder, Of buffer, int flags) {
      buffer.b = 4;
      return -4;
   }

   @Override
   public void restoreKeys(byte[] sessionId, byte[] keySetId) {
      throw new IllegalStateException();
   }

   @Override
   public String[] getSupportedSchemes() {
      return EMPTY_STRINGS;
   }

   @Override
   public Map queryKeyStatus(byte[] sessionId) {
      throw new IllegalStateException();
   }

   @Override
   public StaticsBoundaryInterface getStatics() {
      throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
   }

   @Override
   public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
      throw new UnsupportedOperationException("This should never happen, if this method was called it means we're trying to reach into WebView APK code on an incompatible device. This most likely means the current method is being called too early, or is being called on start-up rather than lazily");
   }

   @Override
   public void closeSession(byte[] sessionId) {
   }

   @Override
   public Dl getKeyRequest(byte[] scope, List schemeDatas, int keyType, HashMap optionalParameters) {
      throw new IllegalStateException();
   }

   @Override
   public El getProvisionRequest() {
      throw new IllegalStateException();
   }

   @Override
   public wf getCryptoConfig() {
      return new Fm(false);
   }

   @Override
   public int getMaxSessions() {
      return 1;
   }

   @Override
   public byte[] provideKeyResponse(byte[] scope, byte[] response) {
      throw new IllegalStateException();
   }

   @Override
   public void removeKeys(byte[] data) {
      throw new IllegalStateException();
   }

   @Override
   public boolean canAcquireSession(Qz target) {
      return false;
   }

   /**
    * Every open attempt fails with MediaDrmException, so callers get no session id.
    */
   @Override
   public byte[] openSession() throws MediaDrmException {
      throw new MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.");
   }

   @Override
   public void setPlayerListener(yg listener) {
   }

   @Override
   public void reset() {
   }

   @Override
   public int getRequestLimit(long value) {
      return 0;
   }

   /**
    * Builds a call of the form if(window.omidBridge!==undefined){omidBridge.method(args)} and runs
    * it. Arguments are comma-joined: null becomes null, non-strings use their string form, strings
    * starting with '{' go in unquoted and other strings are wrapped in double quotes. Example:
    * method "x" with ("a", 5) gives omidBridge.x("a",5).
    */
   public void callJsBridge(WebView webView, String method, Object... args) {
      if (webView != null) {
         StringBuilder builder = new StringBuilder(128);
         builder.append("if(window.omidBridge!==undefined){omidBridge.");
         builder.append(method);
         builder.append("(");
         if (args.length > 0) {
            for (Object arg : args) {
               if (arg == null) {
                  builder.append("null");
               } else if (!(arg instanceof String)) {
                  builder.append(arg);
               } else {
                  String text = arg.toString();
                  // JSON objects are passed as they are, other strings are quoted
                  if (!text.startsWith("{")) {
                     builder.append('"');
                     builder.append(text);
                     builder.append('"');
                  } else {
                     builder.append(text);
                  }
               }

               builder.append(",");
            }

            // Removes the trailing comma. This runs only when there is at least one argument, so
            // the opening parenthesis is never cut off.
            builder.setLength(builder.length() - 1);
         }

         String script = builder.append(")}").toString();
         // When getHandler returns null, the script runs directly on the caller's thread.
         Handler handler = webView.getHandler();
         // run on the WebView's thread when called from another one
         if (handler != null && Looper.myLooper() != handler.getLooper()) {
            // Posting defers the work to the handler's looper, so this call returns before the
            // posted task runs.
            handler.post(new Fd(this, webView, script, 10, false));
         } else {
            evaluateJs(webView, script);
         }
      }

   }

   /**
    * Used by fromStyleResource. It always sets kind 19 and passes each of the four inset edges to
    * CS.j.
    */
   public DummyMediaDrm(ColorStateList colors, ColorStateList textColors, ColorStateList strokeColors, int strokeWidth, HL shape, Rect insets) {
      this.kind = 19;
      CS.j(insets.left);
      CS.j(insets.top);
      CS.j(insets.right);
      CS.j(insets.bottom);
   }
}
