package app.image.request;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import n.f.a.f;
import n.f.a.n.q_2;
import n.f.a.n.s.k;
import n.f.a.n.u.c.l_2;
import n.f.a.r.e;

/**
 * Options for image request.
 */
public final class ImageOptions extends e implements Cloneable {
    /**
     * Returns this class rather than the base type so that chained calls keep the ImageOptions
     * type; the second argument passed to y is true.
     */
    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a x(@NonNull q_2 transformation) {
        return (ImageOptions) y(transformation, true);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a B(boolean onlyRetrieveFromCache) {
        // Each override only narrows the result of the base call by a cast, so the base call must
        // return an ImageOptions for the cast to succeed.
        return (ImageOptions) super.B(onlyRetrieveFromCache);
    }

    /**
     * Apply other options to current.
     *
     * @param options The options to apply
     */
    @NonNull
    @CheckResult
    public ImageOptions applyOptions(@NonNull n.f.a.r.a<?> options) {
        // Merges the given options into this instance through the base merge and returns the
        // result cast to ImageOptions.
        return (ImageOptions) super.a(options);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a a(@NonNull n.f.a.r.a options) {
        return (ImageOptions) super.a(options);
    }

    @Override
    @NonNull
    public n.f.a.r.a b() {
        return (ImageOptions) super.b();
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a c() {
        return (ImageOptions) super.c();
    }

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return (ImageOptions) super.d_4();
    }

    @Override
    @CheckResult
    public n.f.a.r.a d_4() {
        return (ImageOptions) super.d_4();
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a f(@NonNull Class decodeClass) {
        return (ImageOptions) super.f(decodeClass);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a g(@NonNull k diskCacheStrategy) {
        return (ImageOptions) super.g(diskCacheStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a h(@NonNull l_2 downsampleStrategy) {
        return (ImageOptions) super.h(downsampleStrategy);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a i(@DrawableRes int resId) {
        return (ImageOptions) super.i(resId);
    }

    /**
     * Sets v directly and returns this without calling the base method, so no new instance is
     * made.
     */
    @Override
    @NonNull
    public n.f.a.r.a k() {
        v = true;

        return this;
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a l() {
        return (ImageOptions) super.l();
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a m() {
        return (ImageOptions) super.m();
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a n() {
        return (ImageOptions) super.n();
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a p(int width, int height) {
        return (ImageOptions) super.p(width, height);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a q(@DrawableRes int resId) {
        return (ImageOptions) super.q(resId);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a r(@NonNull f priority) {
        return (ImageOptions) super.r(priority);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a t(@NonNull n.f.a.n.l_2 option, @NonNull Object value) {
        return (ImageOptions) super.t(option, value);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a u(@NonNull n.f.a.n.k key) {
        return (ImageOptions) super.u(key);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a v(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (ImageOptions) super.v(sizeMultiplier);
    }

    @Override
    @NonNull
    @CheckResult
    public n.f.a.r.a w(boolean isCacheable) {
        return (ImageOptions) super.w(isCacheable);
    }
}
