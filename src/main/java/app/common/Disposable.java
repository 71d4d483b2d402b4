package app.common;

/**
 * Something that holds resources (ads, bitmaps, listeners) and lets them go in destroy.
 */
public interface Disposable
{
	void destroy();
}
