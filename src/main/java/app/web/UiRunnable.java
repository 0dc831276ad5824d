/*
 * Runs one of three jobs chosen by kind. Kind 0 shows MainActivity's web view in place of its
 * image, and kind 1 builds an emoji typeface and metadata from a font fetch on a p_2 loader. Any
 * other kind calls n() on a Toolbar. The target must have the type that its kind casts to, or the
 * cast throws ClassCastException.
 */
package app.web;

import B.j_2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.p_2;

import chat.arabic.arabicapk.activities.MainActivity;

import java.nio.MappedByteBuffer;

public final class UiRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                activity.binding.imageView.setVisibility(View.GONE);
                activity.binding.webView.setVisibility(View.VISIBLE);
                return;
            case 1:
                p_2 loader = (p_2) target;
                // h later receives the outcome, through w on success and v on failure; when it is
                // null there is nobody to notify, so nothing is loaded.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    j_2 result = loader.d();
                    int resultCode = result.e;
                    // Code 2 only takes and releases the lock and then still falls into the
                    // nonzero check below, so it ends on the failure path too.
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // Any nonzero code fails; for example code 1 throws "fetchFonts result is not
                    // OK. (1)", and the catch below passes it to h.v.
                    if (resultCode != 0) {
                        throw new RuntimeException(
                                "fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    R0.g_2 repo;
                    try {
                        // The outer and inner trace sections each close in a finally, so an
                        // exception still ends them, inner first.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");

                        Context context = loader.a;
                        j_2[] fonts = {result};
                        Typeface buildTypeface = x.e.a.h(context, fonts, 0);

                        final MappedByteBuffer buffer =
                                v0.a_2.t(loader.a, result.a);
                        // Both the mapped font file and the built typeface are required; if either
                        // is null the load fails through the catch.
                        if (buffer != null && buildTypeface != null) {
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                repo = new R0.g_2(buildTypeface, v0.a_2.v(buffer));
                            } finally {
                                Trace.endSection();
                            }
                        } else {
                            throw new RuntimeException("Unable to open file.");
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // h is read again under the lock instead of reusing the earlier check, so a
                    // null at this point skips delivery.
                    synchronized (loader.d) {
                        r0.a_2 callback = loader.h;
                        if (callback != null) {
                            callback.w(repo);
                        }
                    }
                    // loader.b() runs after delivery on the success path and again in the catch,
                    // so it follows both outcomes.
                    loader.b();
                } catch (Throwable t) {
                    synchronized (loader.d) {
                        r0.a_2 callback = loader.h;
                        if (callback != null) {
                            callback.v(t);
                        }
                    }
                    loader.b();
                }
                return;
            default:
                Toolbar toolbar = (Toolbar) target;
                // This is the fallback for every kind other than 0 and 1.
                toolbar.n();
        }
    }
}
