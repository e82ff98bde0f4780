package cn.garlavik.ezfilter.core;

/**
 * Marks an input render that can take a still picture (the camera input).
 */
public interface ISupportTakePhoto {
}
