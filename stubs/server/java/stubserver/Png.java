/*
 * Stand-in for the app's server (see StubServer): the placeholder pictures it serves.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** A small solid-colour PNG per picture path; the colour follows from the path. */
final class Png {

	private static final int SIZE = 160;
	private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

	private Png() {
	}

	static byte[] solid(String path) {
		return CACHE.computeIfAbsent(path, p -> {
			int hash = p.hashCode();
			int r = 90 + (hash & 0x9F);
			int g = 90 + ((hash >> 8) & 0x9F);
			int b = 90 + ((hash >> 16) & 0x9F);
			return encode(SIZE, SIZE, r, g, b);
		});
	}

	private static byte[] encode(int width, int height, int r, int g, int b) {
		try {
			byte[] raw = new byte[height * (1 + width * 3)];
			for (int y = 0, i = 0; y < height; y++) {
				raw[i++] = 0; // filter: none
				for (int x = 0; x < width; x++) {
					raw[i++] = (byte) r;
					raw[i++] = (byte) g;
					raw[i++] = (byte) b;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw);
			deflater.finish();
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (!deflater.finished()) {
				zipped.write(buffer, 0, deflater.deflate(buffer));
			}
			deflater.end();

			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(width);
			ihdr.writeInt(height);
			ihdr.writeByte(8); // bit depth
			ihdr.writeByte(2); // colour type: RGB
			ihdr.writeByte(0);
			ihdr.writeByte(0);
			ihdr.writeByte(0);

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
