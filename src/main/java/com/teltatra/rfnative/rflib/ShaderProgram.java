/*
 * Wraps a linked GL program built from vertex and fragment source, with helpers to look up
 * locations and set uniforms. The constructor needs a current GL context and logs each pending GL
 * error after linking instead of throwing, so a program is created even when errors are reported.
 */
package com.teltatra.rfnative.rflib;

import android.opengl.GLES20;

public class ShaderProgram {
	int	handle;

	public ShaderProgram(String vertexSource, String fragmentSource) {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

		handle = GLES20.glCreateProgram();

		GLES20.glAttachShader(handle, vertexShader);
		GLES20.glAttachShader(handle, fragmentShader);
		GLES20.glLinkProgram(handle);

		// Log every pending GL error
		for (int errCode = GLES20.glGetError();; errCode = GLES20.glGetError()) {
			if (errCode == GLES20.GL_NO_ERROR) {
				return;
			}
			Logger.log("com.teltatra.rfnative.rflib.Shader", 3, "glError: " + errCode);
		}

	}

	private static int compileShader(int shaderType, String shaderSource) {
		int shaderId = GLES20.glCreateShader(shaderType);

		GLES20.glShaderSource(shaderId, shaderSource);
		GLES20.glCompileShader(shaderId);

		return shaderId;
	}

	public void setUniform1f(int uniform, float value) {
		GLES20.glUniform1f(uniform, value);
	}

	/**
	 * Picks the GL call by array length: 16 floats as a 4x4 matrix without transposing, 2 as a
	 * vec2, and any other length as a vec4.
	 */
	public void setUniform(int uniform, float[] value) {
		if (value.length == 16) {
			GLES20.glUniformMatrix4fv(uniform, 1, false, value, 0);
		} else if (value.length == 2) {
			GLES20.glUniform2fv(uniform, 1, value, 0);
		} else {
			GLES20.glUniform4fv(uniform, 1, value, 0);
		}
	}

	/**
	 * Looks up the location on every call before delegating.
	 */
	public void setUniform(String uniform, float[] value) {
		int uniformHandle = GLES20.glGetUniformLocation(handle, uniform);
		setUniform(uniformHandle, value);
	}

	public void use() {
		GLES20.glUseProgram(handle);
	}

	public int getAttribLocation(String attrib) {
		return GLES20.glGetAttribLocation(handle, attrib);
	}

	public int getUniformLocation(String uniform) {
		return GLES20.glGetUniformLocation(handle, uniform);
	}
}
