package com.talsadex.squarevideo.listener;

/**
 * Handed on from VideoFragment to the fragments that take its video; nothing in this code calls
 * a member on it.
 */
public interface VideoProcessingListener {
}
