/*
 * Builds the profile table once into ProfileCache, then maps a caller's index through an
 * IndexCalculator to pick an entry.
 */
package com.teltatra.bootstrap;

import com.teltatra.effects.scene.EncodingProfile;
import com.teltatra.effects.scene.IndexCalculator;

/**
 * 프로파일 셀렉터
 * 프로파일 만들고 캐쉬 넣고 반환까지.
 */
public class ProfileSelector {

    // 프로파일 만들고 리턴하기
    public static EncodingProfile selectProfile(IndexCalculator indexCalculator, int index, int select) {
        // Only the first call builds the table; later calls reuse the cached array.
        if (ProfileCache.profiles == null)
            ProfileCache.profiles = createProfiles();

        index = indexCalculator.select(index, select);
        // The table has a single entry, so any mapped index but 0 throws.
        return ProfileCache.profiles[index];
    }

    // 프로파일들 만들어서 반환하기
    public static EncodingProfile[] createProfiles() {
        return new EncodingProfile[] {
                EncodingProfile.create(11, "SD_360p_Android", 0.50f,  600, 768 , 1024, 1280),
        };
    }

}
