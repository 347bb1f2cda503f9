/*
 * Writes several objects, including a null, through one BinaryWriterImpl into a byte buffer and
 * reads them back through BinaryStreamReader in the same order, comparing field by field. The
 * reader is sequential, so each readObject must take exactly one written object, or every later
 * cast and comparison fails. A second test writes raw ints and checks that
 * MessageHandlerFactory.createHandler, given a type id it has no case for, returns null and leaves
 * the following int unread.
 */
package com.teltatra.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.teltatra.bootstrap.MessageHandlerFactory;
import com.teltatra.bootstrap.store.Packet;
import com.teltatra.bootstrap.store.messages.Reply;
import com.teltatra.bootstrap.store.messages.RouteMessage;
import com.teltatra.effects.render.FloatArrayRecord;
import com.teltatra.pool.Message;
import com.teltatra.pool.SceneNode;
import com.teltatra.pool.SpriteState;
import com.teltatra.rfnative.rflib.BinaryStreamReader;
import com.teltatra.rfnative.rflib.BinaryWriterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Objects written by the project's BinaryWriterImpl read back through BinaryStreamReader and
 * MessageHandlerFactory equal field by field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DataFormatRoundTripTest {

	/**
	 * Builds a new reader over a copy of everything written so far, so reading starts at the
	 * writer's first byte.
	 */
	private static BinaryStreamReader readerOf(ByteArrayOutputStream bytes) {
		return new BinaryStreamReader(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void objectsOfSeveralKindsReadBackEqual() throws Exception {
		SceneNode node = SceneNode.create();
		node.name = "root node";
		node.kind = 7;
		node.first = FloatArrayRecord.create();
		node.first.values = new float[] { 1.5f, -2.25f, 0f, 1e-3f };
		node.second = FloatArrayRecord.create();
		// A zero-length array, not null: the read side must give back an empty array, which the
		// test checks apart from the non-empty one.
		node.second.values = new float[0];

		RouteMessage route = RouteMessage.create();
		route.key = "part2";
		route.title = "Part II";
		// The umlaut and the euro sign check that strings keep characters beyond ASCII.
		route.subtitle = "Fortsetzung \u00fc";
		route.note = "1,99 \u20ac";
		route.kind = 3;
		route.mode = 1;
		route.weight = 0.75f;
		// Only the packet's type is checked after reading, so its fields are left at their
		// defaults.
		route.packet = Packet.create();

		Reply reply = Reply.create();
		// The empty middle line checks that an empty string keeps its place in the array.
		reply.lines = new String[] { "first", "", "dritte" };

		SpriteState sprite = SpriteState.create();
		// Negative values check that the sign survives the round trip.
		sprite.turn = -4;
		sprite.index = 12;
		sprite.frameA = 3;
		sprite.frameB = 9;
		sprite.offsetX = -100;
		sprite.offsetY = 250;
		sprite.flipped = true;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BinaryWriterImpl writer = new BinaryWriterImpl(new DataOutputStream(bytes));
		writer.writeObject(node);
		writer.writeObject(route);
		// A null between objects: the reader must hand back null at this position and still read
		// the reply and sprite that follow.
		writer.writeObject(null);
		writer.writeObject(reply);
		writer.writeObject(sprite);

		BinaryStreamReader reader = readerOf(bytes);

		SceneNode node2 = (SceneNode) reader.readObject();
		assertEquals("root node", node2.name);
		assertEquals(7, node2.kind);
		// A delta of 0 means every float must come back exactly equal.
		assertArrayEquals(node.first.values, node2.first.values, 0f);
		assertNotNull(node2.second.values);
		assertEquals(0, node2.second.values.length);

		RouteMessage route2 = (RouteMessage) reader.readObject();
		assertEquals(route.key, route2.key);
		assertEquals(route.title, route2.title);
		assertEquals(route.subtitle, route2.subtitle);
		assertEquals(route.note, route2.note);
		assertEquals(3, route2.kind);
		assertEquals(1, route2.mode);
		assertEquals(0.75f, route2.weight, 0f);
		assertTrue(route2.packet instanceof Packet);

		// The null written third comes back third.
		assertNull(reader.readObject());

		Reply reply2 = (Reply) reader.readObject();
		assertArrayEquals(reply.lines, reply2.lines);

		SpriteState sprite2 = (SpriteState) reader.readObject();
		assertEquals(-4, sprite2.turn);
		assertEquals(12, sprite2.index);
		assertEquals(3, sprite2.frameA);
		assertEquals(9, sprite2.frameB);
		assertEquals(-100, sprite2.offsetX);
		assertEquals(250, sprite2.offsetY);
		assertTrue(sprite2.flipped);
	}

	/**
	 * An id with no case gives null and consumes only the four id bytes.
	 */
	@Test
	public void unknownTypeIdGivesNullAndConsumesOnlyTheId() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BinaryWriterImpl writer = new BinaryWriterImpl(new DataOutputStream(bytes));
		// The first int is the type id that createHandler reads; the second is a marker that must
		// still be next in the stream afterwards.
		writer.writeInt(1);
		writer.writeInt(424242);

		BinaryStreamReader reader = readerOf(bytes);
		Message message = MessageHandlerFactory.createHandler(reader);
		assertNull(message);
		// If createHandler read past the id, this would give another int or hit the end of the
		// stream.
		assertEquals(424242, reader.readInt());
	}
}
