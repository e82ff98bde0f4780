package render;

import cn.garlavik.ezfilter.core.FilterRender;

/**
 * The plain picture, shown while the chosen filter is reapplied.
 */
public class NCamera extends FilterRender {
}
