/*
 * Stand-in for SoundFile of the Processing Sound library, which no registry here serves.
 * It decodes WAV with javax.sound.sampled and MP3 through mp3spi, and plays the whole file on
 * the default audio output. Only the members that n0rad calls are here.
 */
package processing.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import processing.core.PApplet;

public class SoundFile {
	Clip clip;

	public SoundFile(PApplet parent, String path) {
		InputStream input = parent.createInput(path);
		if (input == null) {
			System.err.println("SoundFile: " + path + " not found; playing without it");
			return;
		}
		byte[] samples;
		AudioFormat format;
		try (AudioInputStream encoded = AudioSystem.getAudioInputStream(new BufferedInputStream(input))) {
			AudioFormat source = encoded.getFormat();
			format = new AudioFormat(source.getSampleRate(), 16, source.getChannels(), true, false);
			try (AudioInputStream decoded = AudioSystem.getAudioInputStream(format, encoded)) {
				samples = decoded.readAllBytes();
			}
		} catch (Exception e) {
			System.err.println("SoundFile: can't read " + path + " (" + e + "); playing without it");
			return;
		}
		try {
			clip = AudioSystem.getClip();
			clip.open(format, samples, 0, samples.length);
		} catch (Exception e) {
			clip = null;
			System.err.println("SoundFile: no audio output for " + path + " (" + e + "); playing without it");
		}
	}

	public void play() {
		if (clip == null) return;
		clip.stop();
		clip.setFramePosition(0);
		clip.start();
	}
}
