package com.teltatra.bootstrap;

import com.teltatra.effects.scene.EncodingProfile;

/**
 * 프로파일 캐시
 * 만든 프로파일 놓는 곳
 */
public class ProfileCache {

    /**
     * Stays null until ProfileSelector.selectProfile first fills it, so readers must allow null.
     */
    public static EncodingProfile[] profiles;
}
