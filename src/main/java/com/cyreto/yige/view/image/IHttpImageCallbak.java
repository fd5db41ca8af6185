/*
 * Listener with one method that receives an int state. HttpImageView accepts it before a load.
 */
package com.cyreto.yige.view.image;

public interface IHttpImageCallbak {

	void httpImageStatedChange(int state);
}
