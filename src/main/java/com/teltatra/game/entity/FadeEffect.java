/*
 * Fade effect node. When attached under a particle system, it builds a FadeModifier on that
 * system's collision emitter with the configured amount, and then Effect applies the flipped flag
 * to that modifier. amount has its own tag and, like the inherited fields, is serialized only when
 * it differs from its init default of 0.
 */
package com.teltatra.game.entity;

import com.teltatra.particle.ParticleEmitter;
import com.teltatra.particles.modifier.FadeModifier;
import com.teltatra.game.scene.GameScene;
import com.teltatra.pool.Reader;
import com.teltatra.pool.Writer;

public class FadeEffect extends Effect {
    public float amount;

    public static FadeEffect create53() {
        return new FadeEffect().init53();
    }

    public final FadeEffect init53() {
        // Runs the Effect reset first, so inherited state and flipped are defaulted before amount.
        init();

        amount = 0;

        return this;
    }

    @Override
    public void attachTo(GameScene scene, SceneNode parent) {
        // The filter exists only under a parent that answers isKindOf(52).
        if (parent.isKindOf(52)) {
            ParticleEmitter collision = ((ParticleSystem) parent).getCollision();
            filter = FadeModifier.create(collision, amount);
        }

        super.attachTo(scene, parent);
    }

    @Override
    public void readField(Reader stream, short fieldID) {
        switch (fieldID) {
            case (short) 0XCF22:
                amount = stream.readFloat();
                break;

            default:
                super.readField(stream, fieldID);
                break;
        }
    }

    @Override
    public void writeHeader(Writer stream) {
        stream.writeInt(1594221814);
        stream.writeInt(fieldCount());
        writeFields(stream);
    }

    @Override
    public void writeFields(Writer stream) {
        super.writeFields(stream);

        // Skipped at 0 to match init53; fieldCount applies the same test, so the count in the
        // header stays equal to the number of tags written.
        if (amount != 0) {
            stream.writeTag((short) 0XCF22);
            stream.writeFloat(amount);
        }
    }

    @Override
    public boolean isKindOf(int testID) {
        if (testID == 55)
            return true;

        return super.isKindOf(testID);
    }

    @Override
    public int getClassId() {
        return 55;
    }

    @Override
    public int fieldCount() {
        int count = super.fieldCount();

        if (amount != 0)
            ++count;

        return (count);
    }
}
