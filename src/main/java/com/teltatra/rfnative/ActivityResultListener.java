package com.teltatra.rfnative;

import android.content.Intent;

/**
 * Receives activity results forwarded by TeltaTraGame.onActivityResult.
 */
public interface ActivityResultListener {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
