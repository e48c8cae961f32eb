/*
 * The reader and the writer walk the same list from fields, so a packet reads back exactly what
 * was written. Field types outside the listed kinds are skipped on both sides, and so take no
 * bytes.
 */
package bb.com.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Packet helpers. A packet is a class whose instance fields, in declaration order, are its wire
 * fields: byte, short, int, a fixed-size byte[] (its allocated length), a String (short length,
 * then UTF-8 bytes) or a List of entry packets (short count, then each entry). Every number is
 * big-endian, on both sides.
 */
public class Tools
{
	/** Copies the string into the fixed field, cut so that a terminating zero always fits. */
	public static void setStringtoByteArr(byte[] arr, String str)
	{
		// Zeroing first means a shorter string never leaves bytes of an earlier, longer one
		// behind.
		java.util.Arrays.fill(arr, (byte) 0);
		if (str == null) return;
		byte[] src = str.getBytes(StandardCharsets.UTF_8);
		// Copies at most length minus one bytes: a 16-byte field keeps 15, so a 20-byte name loses
		// its last 5, and the cut can split a multibyte UTF-8 character.
		System.arraycopy(src, 0, arr, 0, Math.min(src.length, arr.length - 1));
	}

	/** A fixed field's text: its bytes up to the first zero. */
	public static String byteArrToString(byte[] arr)
	{
		// Stops at the first zero or at the array's end, so a field with no zero still converts
		// whole.
		int len = 0;
		while (len < arr.length && arr[len] != 0) len++;
		return new String(arr, 0, len, StandardCharsets.UTF_8);
	}

	/** Fills the packet's fields from the buffer and returns the packet. */
	public static <T> T packetToClass(T packet, ByteBuffer bp)
	{
		try
		{
			for (Field f : fields(packet))
			{
				Class<?> t = f.getType();
				// Each branch consumes exactly the field's size: 1, 2 or 4 bytes, or a byte[]'s
				// allocated length, filled in place; a short buffer throws
				// BufferUnderflowException.
				if (t == byte.class) f.setByte(packet, bp.get());
				else if (t == short.class) f.setShort(packet, bp.getShort());
				else if (t == int.class) f.setInt(packet, bp.getInt());
				else if (t == byte[].class) bp.get((byte[]) f.get(packet));
				else if (t == String.class)
				{
					// Read as a signed short, the length prefix covers 0 to 32767 bytes.
					byte[] b = new byte[bp.getShort()];
					bp.get(b);
					f.set(packet, new String(b, StandardCharsets.UTF_8));
				}
				else if (List.class.isAssignableFrom(t))
				{
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) f.get(packet);
					// The entry class comes from the field's generic type, so a list field needs a
					// type argument such as List<Rank>; a raw List makes this cast throw
					// ClassCastException.
					Class<?> entry = (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					// Clearing first means reading into a reused packet replaces earlier entries
					// instead of appending to them.
					list.clear();
					for (int n = bp.getShort(); n > 0; n--)
					{
						// Each entry needs a no-argument constructor and is read with the same
						// rules, so an entry can hold lists of its own.
						list.add(packetToClass(entry.getDeclaredConstructor().newInstance(), bp));
					}
				}
			}
			return packet;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** Writes the packets' fields, one after the other, into a byte array. */
	public static byte[] classToPacket(Object... packets)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
			// Header and body are written back to back with no separator; the reader finds the
			// body by the header's fixed size.
			for (Object packet : packets) write(packet, out);
		}
		catch (IOException | ReflectiveOperationException e)
		{
			throw new IllegalArgumentException(e);
		}
		return bytes.toByteArray();
	}

	private static void write(Object packet, DataOutputStream out) throws IOException, ReflectiveOperationException
	{
		for (Field f : fields(packet))
		{
			Object v = f.get(packet);
			// Types come from the current value, so a null byte[] or List field writes nothing at
			// all.
			if (v instanceof Byte) out.writeByte((Byte) v);
			else if (v instanceof Short) out.writeShort((Short) v);
			else if (v instanceof Integer) out.writeInt((Integer) v);
			else if (v instanceof byte[]) out.write((byte[]) v);
			else if (f.getType() == String.class)
			{
				// A null String goes out as length 0 and so reads back as an empty string, not
				// null.
				byte[] b = v == null ? new byte[0] : ((String) v).getBytes(StandardCharsets.UTF_8);
				out.writeShort(b.length);
				out.write(b);
			}
			else if (v instanceof List)
			{
				out.writeShort(((List<?>) v).size());
				for (Object entry : (List<?>) v) write(entry, out);
			}
		}
	}

	private static java.util.List<Field> fields(Object packet)
	{
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : packet.getClass().getDeclaredFields())
		{
			// Statics and synthetic fields, such as an inner class's reference to its outer
			// instance, are not wire fields.
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}
}
