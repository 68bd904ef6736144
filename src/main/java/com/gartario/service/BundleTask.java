/*
 * A Runnable that can also be run with a Bundle of parameters through execute.
 */
package com.gartario.service;

import android.os.Bundle;

public interface BundleTask extends Runnable {

	public void execute(Bundle param);
}
