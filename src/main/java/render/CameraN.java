package render;

import cn.garlavik.ezfilter.core.FilterRender;

/**
 * The "no effect" entry: the picture unchanged.
 */
public class CameraN extends FilterRender {
}
