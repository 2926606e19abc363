package common.slideshow.app.util.data;

/**
 * The one registry of the video effects, made on the first finished video.
 */
public class EffectRegistry {
    public static EffectRegistry instance;
}
