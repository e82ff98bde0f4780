package cn.garlavik.ezfilter.core;

/**
 * A filter step of the chain: its fragment shader reads {@code inputImageTexture} at
 * {@code textureCoordinate}. Without a shader of its own it passes the picture through.
 */
public class FilterRender extends FBORender {
}
