/*
 * Once the speech engine reports it is ready, synthesizes two fixed Korean phrases into sound
 * files in the app's sound directory. Paths and phrases sit in two parallel lists matched by
 * index. A file is rendered only when it is missing or empty, so later starts reuse earlier
 * output.
 */
package app.notify;

import android.speech.tts.TextToSpeech;

import logging.Logger;

import app.storage.StoragePaths;

import app.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {

	public final NotificationSoundPlayer notifier;

    public TtsInitListener(NotificationSoundPlayer notifier) {
        this.notifier = notifier;
    }

    @Override
    public final void onInit(int status) {
        // If the engine fails to start, no files are generated.
        if (status == TextToSpeech.SUCCESS) {
            if (this.notifier.tts != null) {
                ArrayList path = new ArrayList();
                ArrayList text = new ArrayList();
                // File names are appended directly, so the directory path must already end with a
                // separator.
                String fileName = StoragePaths.getSoundDirPath(this.notifier.context);
                path.add(fileName + "meas_finish_ko.mp3");
                text.add("측정이 완료되었습니다.");
                path.add(fileName + "meas_start_ko.mp3");
                text.add("심전도 패치를 부착할 시간입니다.");

                for(int ie = 0; ie < path.size(); ++ie) {
                    boolean fileStatus = FileUtils.exists((String)path.get(ie));
                    // Example: a missing file or a 0-byte file is rendered, while a file that
                    // already holds data is skipped.
                    if (!fileStatus) {
                        FileUtils.makeDirs((String)path.get(ie));
                    } else {
                        long fileSize = FileUtils.getFileSize((String)path.get(ie));
                        if (fileSize > 0L) {
                            continue;
                        }
                    }

                    File file = new File((String)path.get(ie));
                    // An empty file is created first; if creation fails, the error is printed and
                    // synthesis is still attempted.
                    if (!file.exists()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The language is set before every synthesis so each file is spoken in Korean.
                    this.notifier.tts.setLanguage(Locale.KOREAN);
                    Logger.verbose("e", "Notification Sound file create [" + (String)path.get(ie) + "]");
                    Logger.verbose("e", "Notification Sound file content [" + (String)text.get(ie) + "]");
                    // Synthesis is queued and finishes later, so result only tells whether the
                    // request was accepted. A random utterance ID keeps each request distinct.
                    int result = this.notifier.tts.synthesizeToFile((CharSequence)text.get(ie), null, file, "tts" + Math.random());
                    Logger.verbose("e", "Notification Sound file create [" + (String)path.get(ie) + "] [content:" + (String)text.get(ie) + "] [result:" + result + "]");
                }

            }
        }
    }
}
