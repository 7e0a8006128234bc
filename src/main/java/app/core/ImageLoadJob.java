/*
 * Coroutine body that loads a bitmap for key at a target size of 400 and stores it in
 * BitmapLoader.cache under that key. invoke builds a fresh job from create and runs it once,
 * returning Unit.
 */
package app.core;

import android.graphics.Bitmap;

public final class ImageLoadJob extends SuspendLambda implements Function2 {
    public final String key;
    public final int targetSize = 400;

    public ImageLoadJob(String str, Continuation continuation) {
        super(2, continuation);
        this.key = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageLoadJob(this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageLoadJob imageLoadJob = (ImageLoadJob) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        imageLoadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String key = this.key;
        ErrorLogger.throwOnFailure(obj);
        try {
            ImageLoaderConfig imageLoaderConfig = BitmapLoader.cache;
            Bitmap bitmap = BitmapLoader.loadBitmap(this.targetSize, key);
            // A null bitmap is not cached. Any exception while loading or storing is caught and
            // dropped, so a failed load leaves the cache as it was and the job still returns Unit.
            if (bitmap != null) {
                Bitmap previous = (Bitmap) BitmapLoader.cache.put(key, bitmap);
            }
        } catch (Exception e) {
        }
        return Unit.INSTANCE;
    }
}
