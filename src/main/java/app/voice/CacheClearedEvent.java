package app.voice;

/**
 * Empty marker type; an instance is passed to c.c().j once initCache has finished trimming.
 */
public class CacheClearedEvent {

}
