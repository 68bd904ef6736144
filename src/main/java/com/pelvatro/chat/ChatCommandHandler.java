/*
 * Runs slash commands typed into the chat and plays sound effects from raw resources.
 * executeCommand looks at the first word: /help or a bare / gives usage text, and /sound either
 * lists sound resources or plays one found by name suffix. Sound names come from reflection over
 * the public fields of R.raw that start with "sound_". Playback lazily creates a SoundPool and
 * caches loaded sample ids per resource; release frees the pool, and the next sound then builds a
 * new one.
 */
package com.pelvatro.chat;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gartario.util.logging.Log2;
import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ChatCommandHandler {
    /**
     * Maps a raw resource id to the SoundPool sample id it was loaded as; the ids are valid only
     * for the current pool.
     */
    private HashMap<Integer, Integer> loadedSoundIds = new HashMap<>(32);
    /**
     * Shared by helpText and listSounds; each clears it first and returns a fresh String.
     */
    private StringBuilder outputBuilder = new StringBuilder(1024);

    @Nullable
    private SoundPool soundPool;

    public void reset() {
    }

    /**
     * Sample ids belong to the released pool, so the cache is cleared with it.
     */
    public void release() {
        if (null != soundPool) {
            soundPool.release();
            soundPool = null;
        }
        loadedSoundIds.clear();
    }

    public boolean isCommand(final String input) {
        // Any input beginning with a slash counts as a command, including an unknown one.
        return input.startsWith("/");
    }

    // Certain text art in a message triggers a sound effect
    public void playSoundForText(final String text) throws CommandException {
        if (text.contains("︻╦╤─") || text.contains("︻デ┳═ー") || text.contains("︻デ═一")) {
            playSound(R.raw.sound_mp5_shot);

        } else if (text.contains("█▬█ █ ▀█▀")) {
            playSound(R.raw.sound_headshot);
        }
    }

    public String executeCommand(@NonNull final String command) throws CommandException {
        // split drops trailing empty strings, so input made only of spaces yields zero tokens and
        // hits the check below.
        final String[] data = command.split(" ");
        if (data.length < 1) {
            throw new CommandException("Unknown command: " + command);
        }
        final String result;
        final String token = data[0];
        if (token.equals("/help") || token.equals("/")) {
            result = helpText();

        } else if (token.equals("/sound")) {
            if (data.length == 1) {
                result = listSounds();
            } else {
                // For example, "/sound headshot" looks up a field ending in "headshot"; words
                // after the name are ignored.
                final Integer id = findSoundId(data[1]);
                if (id == null) {
                    throw new CommandException("Unknown sound: " + data[1]);
                }
                // playSound returns an empty string, so a successful play adds no console line in
                // ChatFragment.
                result = playSound(id);
            }
        } else {
            throw new CommandException("Unknown command: " + command);
        }
        return result;
    }

    public String helpText() {
        outputBuilder.setLength(0);
        outputBuilder.append("/help").append(" ").append("print help")
                     .append("\n");
        outputBuilder.append("/sound").append(" ").append("list all available sounds")
                     .append("\n");
        outputBuilder.append("/sound").append(" ").append("[name]").append(" ").append("play sound")
                     .append("\n");
        return outputBuilder.toString();
    }

    public String listSounds() {
        outputBuilder.setLength(0);
        outputBuilder.append("Ussage: /sound [name]\nList of sounds:\n");

        final Field[] fields = R.raw.class.getFields();
        for (int index = 0; index < fields.length; index++) {
            final Field field = fields[index];
            final String name = field.getName();
            if (name.startsWith("sound_")) {
                // Cuts the six-character "sound_" prefix, so the list shows the names as they are
                // typed after /sound.
                outputBuilder.append("  ").append(name.substring(6)).append("\n");
            }
        }
        return outputBuilder.toString();
    }

    /**
     * Returns the value of the first public field in R.raw whose name ends with the
     * given text, or null if none does.
     */
    @Nullable
    public Integer findSoundId(final String name) {
        // Matches by suffix over all of R.raw, not just the sound_ fields; with several matches
        // the first in getFields order wins, and Java does not specify that order.
        final Field[] fields = R.raw.class.getFields();
        for (int index = 0; index < fields.length; index++) {
            final Field field = fields[index];
            if (field.getName().endsWith(name)) {
                try {
                    return field.getInt(null);
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and the search goes on.
                    Log2.logException(e);
                }
            }
        }
        return null;
    }

    private String playSound(final int resourceId) throws CommandException {
        if (null == soundPool) {
            // API 21 and later build the pool with audio attributes; older versions use the
            // constructor on the notification stream. Both allow three streams at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().setMaxStreams(3)
                                                   .setAudioAttributes(new AudioAttributes.Builder()
                                                           .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                                                           .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                                           .build())
                                                   .build();
            } else {
                soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 0);
            }
        }

        if (null == soundPool) {
            throw new CommandException("Fail to play sound");
        }

        final Integer soundId = loadedSoundIds.get(resourceId);
        // A cached id is tried first; play returns 0 on failure, so a missing id and a failed play
        // both lead to a fresh load of the resource.
        if (null == soundId || soundPool.play(soundId, 1, 1, 0, 0, 1) == 0) {
            loadedSoundIds.remove(resourceId);
            // The pool keeps one load listener, replaced on each load; on status 0 it caches the
            // new sample id and plays it, so the first request for a sound plays once loading
            // ends.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(final SoundPool soundPool,
                                           final int sampleId,
                                           final int status) {
                    if (status != 0) {
                        Log2.warning("Loading sound failed:" + status);

                    } else {
                        loadedSoundIds.put(resourceId, sampleId);
                        if (soundPool.play(sampleId, 1, 1, 0, 0, 1) == 0) {
                            Log2.warning("Can't play sound!");
                        }
                    }
                }
            });
            soundPool.load(PelvaTroApplication.getInstance(), resourceId, 0);
        }
        return "";
    }
}
