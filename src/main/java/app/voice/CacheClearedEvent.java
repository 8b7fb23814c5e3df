package app.voice;

/**
 * Empty marker type; an instance is posted to EventBus.getDefault() once initCache has finished trimming.
 */
public class CacheClearedEvent {

}
