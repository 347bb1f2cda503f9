/*
 * Turns a ZoneListMessage spec into a platform stub plus two tag-keyed maps of typed holders.
 * spec.extras become ParamBase subclasses in floatBuilder, and spec.groups become UniformEntry
 * subclasses in objectBuilder; each holder is bound to the stub's property of the same tag.
 * withSpec stores the spec and rebuilds at once, so create returns a ready builder. When this
 * builder is Display2's current state, rebuild re-applies it with the new stub. The static
 * factories build the tasks behind the four shared builder slots.
 */
package com.teltatra.loader;

import com.teltatra.pool.ActionMap;
import com.teltatra.pool.Cursor;
import com.teltatra.pool.ErrorReporter;
import com.teltatra.pool.Marker;
import com.teltatra.pool.ObjectMap;
import com.teltatra.pool.ResourceRegistry;
import com.teltatra.pool.ZoneListMessage;
import com.teltatra.pool.ZoneMessage;
import com.teltatra.tasks.ResultCallback;
import com.teltatra.tasks.ResultTask;
import com.teltatra.tasks.Task;
import com.teltatra.rfnative.rflib.Display2;
import com.teltatra.rfnative.rflib.PlatformStub;
import com.teltatra.rfnative.rflib.util.NumberFormat;
import com.teltatra.rfnative.rflib.util.Strings;

public class UniformSetBuilder implements ResultCallback, Marker
{

	public ZoneListMessage spec;
	/**
	 * Platform stub that holds the property values; while it is null both entry factories return
	 * null, so rebuild adds no holders.
	 */
	public Object handle;
	/**
	 * Holders for spec.extras keyed by tag; created on the first rebuild, then cleared and
	 * refilled on each later one.
	 */
	public ActionMap floatBuilder;
	/**
	 * Holders for spec.groups keyed by tag, managed the same way as floatBuilder.
	 */
	public ObjectMap objectBuilder;
	public Cursor program;
	/**
	 * Shared builder slots; UniformBuildTask.isOk fills quaternaryBatch.
	 */
	public static UniformSetBuilder tertiaryBatch;
	public static UniformSetBuilder primaryBatch;
	public static UniformSetBuilder secondaryBatch;
	public static UniformSetBuilder quaternaryBatch;

	public static void warmUp()
	{
	}

	public static Task createPrimary()
	{
		// Each factory passes a registry entity, a null edited task, null props and zero changes.
		return PrimaryTextureLoader.create(ResourceRegistry.makeEntity(1477321170), null, null, 0);
	}

	public static Task createSecondary()
	{
		return SecondaryTextureLoader.create(ResourceRegistry.makeEntity(-1882705675), null, null, 0);
	}

	public static Task createTertiary()
	{
		return TertiaryTextureLoader.create(ResourceRegistry.makeEntity(930371472), null, null, 0);
	}

	public static Task createQuaternary()
	{
		return UniformBuildTask.create(ResourceRegistry.makeEntity(-32413784), null, null, 0);
	}

	public static UniformSetBuilder create(ZoneListMessage spec)
	{
		return new UniformSetBuilder().withSpec(spec);
	}

	@Override
	public void onResult(ResultTask result)
	{
	}

	public final void release()
	{
		// Setting handle to null afterwards makes a second release a no-op.
		if (this.handle != null)
			PlatformStub.release(this.handle);
		this.handle = null;
	}

	public final void rebuild() {
		// Saved before release or replacement, so the old stub can still be freed once Display2
		// has taken the new one.
		Object prevStub = this.handle;
		if (Display2.getState() != this) {
			release();
		}
		this.handle = PlatformStub.createStub(this.spec.label, this.spec.hint);
		if (this.floatBuilder == null) {
			this.floatBuilder = ActionMap.create(this.spec.extras.length);
		}
		if (this.objectBuilder == null) {
			this.objectBuilder = ObjectMap.create(this.spec.extras.length);
		}
		// Clearing drops holders from the previous spec, so removed tags do not linger.
		this.floatBuilder.clear();
		this.objectBuilder.clear();
		for (int i = 0; i < this.spec.extras.length; i++)
		{
			ParamBase param = createEntry(this.spec.extras[i]);
			// Null holders are skipped rather than stored.
			if (param != null) {
				this.floatBuilder.put(this.spec.extras[i].tag, param);
			}
		}
		for (int i = 0; i < this.spec.groups.length; i++)
		{
			UniformEntry entry = createObjectEntry(this.spec.groups[i]);
			if (entry != null) {
				this.objectBuilder.put(this.spec.groups[i].tag, entry);
			}
		}
		this.program = this.floatBuilder.entries();
		// The active builder is re-applied first; only then is its old stub released.
		if (Display2.getState() == this) {
			// Keeps Display2's current enabled flag while this builder is swapped in.
			Display2.setFilter(this, Display2.isEnabled());
			if (prevStub != null)
				PlatformStub.release(prevStub);
		}
	}

	public final UniformSetBuilder withSpec(ZoneListMessage spec) {
		this.spec = spec;
		// rebuild dereferences spec at once, so a null spec throws here.
		rebuild();
		return this;
	}

	public final ParamBase createEntry(ZoneMessage chunk) {
		ParamBase result = null;
		if (this.handle != null) {
			Object args = PlatformStub.getProperty(this.handle, chunk.tag);
			// chunk.index picks the holder class: 9 gives a Vec3Param and 17 a Mat4Param preset to
			// identity. Any other code goes to ErrorReporter.fatal and yields no holder.
			switch (chunk.index)
			{
				case 1:
					result = IntParam.create(chunk, args);
					break;
				case 31:
					result = DoubleParam.create(chunk, args);
					break;
				case 5:
					result = FloatParam.create(chunk, args);
					break;
				case 7:
					result = Vec2Param.create(chunk, args);
					break;
				case 9:
					result = Vec3Param.create(chunk, args);
					break;
				case 13:
					result = Vec4Param.create(chunk, args);
					break;
				case 3:
					result = BoolParam.create(chunk, args);
					break;
				case 11:
					result = ColorParam.create(chunk, args);
					break;
				case 15:
					result = Mat3Param.create(chunk, args);
					break;
				case 17:
					result = Mat4Param.create(chunk, args);
					break;
				case 18:
					result = SamplerParam.create(chunk, args);
					break;
				default:
					ErrorReporter.fatal(Strings.concatNullSafe("Tried to create a uniform container class for an unsupported type. Type: ", NumberFormat.format(chunk.index)));
			}

		}

		return result;
	}

	public final UniformEntry createObjectEntry(ZoneMessage chunk)
	{
		UniformEntry result = null;
		if (this.handle != null) {
			Object args = PlatformStub.getProperty(this.handle, chunk.tag);
			// These codes differ from createEntry's: here 3 gives a Vec3Uniform, while in
			// createEntry 3 gives a BoolParam.
			switch (chunk.index)
			{
				case 1:
					result = IntUniform.create(chunk, args);
					break;
				case 5:
					result = FloatUniform.create(chunk, args);
					break;
				case 2:
					result = Vec2Uniform.create(chunk, args);
					break;
				case 3:
					result = Vec3Uniform.create(chunk, args);
					break;
				case 4:
					result = Vec4Uniform.create(chunk, args);
					break;
				case 6:
					result = Mat2Uniform.create(chunk, args);
					break;
				case 7:
					result = Mat3Uniform.create(chunk, args);
					break;
				default:
					ErrorReporter.fatal(Strings.concatNullSafe("Tried to create a uniform container class for an unsupported type. Type: ", NumberFormat.format(chunk.index)));
			}

		}

		return result;
	}

}
