/*
 * Supplies shader source text built for a given width and height.
 */
package com.renbezo.hhplayer.common.base.listener;

public interface ShaderInterface {
    String getShader(int w,int h);
}
