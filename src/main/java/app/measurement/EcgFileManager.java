/*
 * Fills time gaps in stored ECG recordings with padding files so the data runs up to the end of
 * the measurement period. createDummyDataFiles walks the date-time folders under the measurement's
 * ECG path. For each folder it works out how many bytes are missing until the next folder starts
 * or the measurement ends. It writes that many bytes with writeDummyFile into files named by
 * buildFileName, and those two share the sequence field so names keep counting up within one run.
 * endDT_Str holds the end time last chosen by createDummyDataFiles or updateEndDateTime, and the
 * code counts 512 bytes as one second of data throughout.
 */
package app.measurement;

import android.content.Context;

import model.EcgFile;
import logging.Logger;
import app.storage.StoragePaths;
import app.util.CommonUtils;
import app.util.FileUtils;

import com.zenrenor.api.mc200m.object.MeasurementInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings({"CallToPrintStackTrace", "TimeZoneConversion", "JavaDoc"})
public final class EcgFileManager
{
    // Equals 5,529,600 bytes, which at 512 bytes per second is 10,800 seconds; being this small
    // also keeps every size later cast to int in range.
    private static final int DUMMY_FILE_MAX_SIZE = (512 * 60 * 60 * 3);  // 3시간이 넘는 더미 데이터는 파일 단위로 쪼개서 처리

    public Context context    = null;
    // Running file number shared with buildFileName: 0 means the next name is numbered from the
    // last existing file plus one, and any other value is simply incremented.
    public int     sequence   = 0;
    // End of the padding period as formatted text, written by createDummyDataFiles for the last
    // folder and by updateEndDateTime.
    public String  endDT_Str = null;

    public EcgFileManager(Context context)
    {
        this.context = context;
    }

    /**
     * File 정보를 가지고 EcgFile을 생성
     *
     * @param filePath 파일 경로
     * @return {@link EcgFile}
     */
    public static EcgFile createFileInfo(String filePath)
    {
        if (filePath == null || filePath.isEmpty())
        {
            return null;
        }

        // For "/a/b/x.ecg" the last segment "x.ecg" becomes the file name; a path made only of
        // slashes splits into an empty array because Java drops trailing empty strings, which is
        // what the length check catches.
        String[] filePathWords = filePath.split("/");
        if (filePathWords == null || filePathWords.length <= 0)
        {
            return null;
        }

        EcgFile ecgFile = new EcgFile();
        ecgFile.path = filePath;
        ecgFile.fileName = filePathWords[filePathWords.length - 1];
        // Every entry built here starts as not uploaded.
        ecgFile.uploaded = false;

        return ecgFile;
    }

    /**
     * 더미 데이터를 저장하기 위한 파일 생성
     *
     * @param dummySize 더미 데이터 사이즈 변수
     * @param fileName  파일명
     * @return 성공여부
     */
    public static boolean writeDummyFile(int dummySize, String fileName)
    {
        try
        {
            Logger.debug("a", "writeDummyData() => dummyData, [dummySize:" + dummySize + "]");

            // Each loop pass writes two bytes, so even indexes get 0x33 and odd indexes 0xB3; the
            // outer catch turns any exception from here on into a false result.
            byte[] dummyData = new byte[dummySize];
            for (int i = 0; i < dummySize; i++)
            {
                dummyData[i] = 0x33;
                i++;
                dummyData[i] = (byte) 0xB3;
            }

            // Checked only after the buffer is built; a size of 0 reaches here with an empty
            // buffer and is rejected, so no file is written.
            if (fileName == null || fileName.length() < 1 || dummySize < 1)
            {
                return false;
            }

            File newFile = Logger.getFile(fileName);
            if (newFile == null)
            {
                return false;
            }

            boolean   result = true;
            FileOutputStream out    = null;
            try
            {
                // Opened in append mode, so an existing file of the same name is extended rather
                // than replaced.
                out = new FileOutputStream(newFile, true);
                out.write(dummyData);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                result = false;
            }
            // Flush and close errors are only printed; the result reflects the write alone.
            if (out != null)
            {
                try
                {
                    out.flush();
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 더미 파일 생성하여 데이터 저장하기
     *
     * @return 더미파일 리스트
     */
    public final ArrayList<EcgFile> createDummyDataFiles()
    {
        int tmpSequence = 0;
        // Resetting the shared counter makes the first buildFileName call of this run number from
        // the last existing file.
        sequence = tmpSequence;

        ArrayList<EcgFile> ecgFileList = new ArrayList<>();

        MeasurementInfo mi = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        // Without a current measurement record the method returns null, not an empty list.
        if (mi == null)
        {
            return null;
        }

        File[] dateTimeFiles = Logger.listFiles(StoragePaths.getEcgPath(context, mi.getMeasurementCode()));
        // With no date-time folders yet, a first file numbered 000000001 is created in a folder
        // named after the measurement start, and the ECG path is listed again so the loop below
        // can see it.
        if (dateTimeFiles == null || dateTimeFiles.length <= 0)
        {
            String dateTimePattern = CommonUtils.toCompactDateTime(mi.getStartDateTime());
            String zeroPath        = StoragePaths.getEcgPath(context, mi.getMeasurementCode()) + "/" + dateTimePattern + "/";

            Logger.info("a", "ecg data is null => create new file 1 [" + zeroPath + "]");

            String newECG0FileName;
            String installUniqueCode = mi.getMeasurementCode();
            final String FILE_DATE_START_TIME = ".ecg";
            newECG0FileName = zeroPath + "ecg_" + installUniqueCode + "_" + dateTimePattern + "_" + String.format("%09d", 1) + FILE_DATE_START_TIME;
            FileUtils.createFile(newECG0FileName);

            Logger.info("a", "ecg data is null => create new file 3 [" + newECG0FileName + "]");

            dateTimeFiles = Logger.listFiles(StoragePaths.getEcgPath(context, mi.getMeasurementCode()));
        }

        Logger.debug("a", "ecg directory length [" + dateTimeFiles.length + "]");
        for (int i = 0; i < dateTimeFiles.length; i++)
        {
            Logger.debug("a", "ecg index[" + i + "] [path:" + dateTimeFiles[i].getAbsolutePath() + "] [name:" + dateTimeFiles[i].getName() + "]");
            if (i != dateTimeFiles.length - 1)
            {
                Logger.debug("a", "ecg index[" + (i + 1) + "] [path:" + dateTimeFiles[(i + 1)].getAbsolutePath() + "] [name:" + dateTimeFiles[(i + 1)].getName() + "]");
            }

            // Folder names are compact date-times; the name parsed to milliseconds is where the
            // folder's data begins.
            long start_dummy_date_system_time = CommonUtils.parseCompactDateTime(dateTimeFiles[i].getName());
            long end_dummy_date_system_time;
            // The last folder runs until the earlier of the measurement end (start plus duration
            // in hours) and now, e.g. start 10:00, duration 24, now 15:00 gives 15:00; every other
            // folder runs until the next folder's start.
            if (i == dateTimeFiles.length - 1)
            {
                long currentTime = CommonUtils.currentMillis();
                end_dummy_date_system_time = CommonUtils.parseDateTime(mi.getStartDateTime()) + 60L * 60 * 1000 * mi.getDuration();

                Logger.debug("a", "ecg last folder measurement end time[" + end_dummy_date_system_time + "] date time[" + CommonUtils.formatMillis(end_dummy_date_system_time) + "] current time[" + currentTime + "] current date time [" + CommonUtils.formatDateTime(currentTime) + "]");
                if (end_dummy_date_system_time < currentTime)
                {
                    Logger.debug("a", "ecg last folder measurement finish end dummy time set measurement end time");
                }
                else
                {
                    Logger.debug("a", "ecg last folder measurement finish not yet end dummy time set current time");
                    end_dummy_date_system_time = currentTime;
                }

                // endDT_Str is only updated here, from the last folder.
                endDT_Str = CommonUtils.formatMillis(end_dummy_date_system_time);
            }
            else
            {
                end_dummy_date_system_time = CommonUtils.parseCompactDateTime(dateTimeFiles[(i + 1)].getName());
            }

            Logger.debug("a", "start dummy system time[" + start_dummy_date_system_time + "] convert date time[" + CommonUtils.formatMillis(start_dummy_date_system_time) + "]");
            Logger.debug("a", "end dummy system time[" + end_dummy_date_system_time + "] convert date time[" + CommonUtils.formatMillis(end_dummy_date_system_time) + "]");
            File[] ecgFiles = Logger.listFiles(dateTimeFiles[i].getAbsolutePath());
            // A folder without files lists as null; with no last file to number from, it gets no
            // dummy file.
            if (ecgFiles == null)
            {
                continue;
            }

            long totalSize = 0;
            for (int j = 0; j < ecgFiles.length; j++)
            {
                Logger.debug("a", "ecg file index[" + j + "] [file path:" + ecgFiles[j].getAbsolutePath() + "] [file name:" + ecgFiles[j].getName() + "]");
                totalSize += ecgFiles[j].length();
            }

            // Time already covered by stored data moves the start forward: 1,024,000 bytes / 512 =
            // 2,000 s, so 2,000,000 ms; integer division drops any fraction of a second first.
            long elapsedTime = totalSize / 512 * 1000;
            start_dummy_date_system_time += elapsedTime;

            Logger.debug("a", "elapsed time [" + elapsedTime + "] start folder size[" + totalSize + "]");
            Logger.debug("a", "final start dummy system time[" + start_dummy_date_system_time + "] convert date time[" + CommonUtils.formatMillis(start_dummy_date_system_time) + "]");

            // The remaining gap converted back to bytes: a 4-hour gap of 14,400 s gives 7,372,800
            // bytes.
            long dummySize = (end_dummy_date_system_time - start_dummy_date_system_time) / 1000 * 512;
            Logger.debug("a", "end dummy size[" + end_dummy_date_system_time + "] start dummy size[" + start_dummy_date_system_time + "]");
            Logger.debug("a", "dummy data size[" + dummySize + "]");
            // A gap up to the maximum goes into one file, and the cast to int holds because the
            // size is at most DUMMY_FILE_MAX_SIZE.
            if (dummySize <= (long)DUMMY_FILE_MAX_SIZE)
            {
                // The last listed file in the folder supplies the starting number only while
                // sequence is 0; afterwards the shared counter just increases, also across
                // folders.
                String newDummyFileName = buildFileName(dateTimeFiles[i].getName(), 1, ecgFiles[(ecgFiles.length - 1)].getName());
                if (newDummyFileName != null && !newDummyFileName.isEmpty())
                {
                    if (writeDummyFile((int)dummySize, dateTimeFiles[i].getAbsolutePath() + "/" + newDummyFileName))
                    {
                        EcgFile dummyFile = createFileInfo(dateTimeFiles[i].getAbsolutePath() + "/" + newDummyFileName);
                        if (dummyFile != null)
                        {
                            ecgFileList.add(dummyFile);
                        }
                    }
                }
            }
            else
            {
                // With 7,372,800 bytes this writes one full file of 5,529,600 bytes here, then a
                // further file for the 1,843,200-byte remainder.
                int numberOfFile = (int)(dummySize / (long)DUMMY_FILE_MAX_SIZE);
                Logger.debug("a", "ecg dummy file number[" + numberOfFile + "]");
                for (int j = 0; j < numberOfFile; j++)
                {
                    String newDummyFileName = buildFileName(dateTimeFiles[i].getName(), 1, ecgFiles[(ecgFiles.length - 1)].getName());
                    if (newDummyFileName != null && !newDummyFileName.isEmpty())
                    {
                        if (writeDummyFile(DUMMY_FILE_MAX_SIZE, dateTimeFiles[i].getAbsolutePath() + "/" + newDummyFileName))
                        {
                            EcgFile dummyFile = createFileInfo(dateTimeFiles[i].getAbsolutePath() + "/" + newDummyFileName);
                            if (dummyFile != null)
                            {
                                ecgFileList.add(dummyFile);
                            }
                        }
                    }
                }
                // A gap that is an exact multiple of the maximum leaves no remainder and gets no
                // extra file.
                long restOfSize = dummySize % (long)DUMMY_FILE_MAX_SIZE;
                if (restOfSize > 0)
                {
                    String newDummyFileName = buildFileName(dateTimeFiles[i].getName(), 1, ecgFiles[(ecgFiles.length - 1)].getName());
                    if (newDummyFileName != null && !newDummyFileName.isEmpty())
                    {
                        if (writeDummyFile((int)restOfSize, dateTimeFiles[i].getAbsolutePath() + "/" + newDummyFileName))
                        {
                            EcgFile dummyFile = createFileInfo(dateTimeFiles[i].getAbsolutePath() + "/" + newDummyFileName);
                            if (dummyFile != null)
                            {
                                ecgFileList.add(dummyFile);
                            }
                        }
                    }
                }
            }
        }
        return ecgFileList;
    }

    /**
     * 파일명 생성
     *
     * @param dateTime   파일 폴더명
     * @param fileType   ecg, bio
     * @param lastedFile 더미 데이터가 존재하는 최신파일 명
     * @return 생성된 파일명
     */
    public final String buildFileName(String dateTime, int fileType, String lastedFile)
    {
        // A null or empty last file name gives null without touching sequence.
        if (lastedFile == null || lastedFile.isEmpty())
        {
            return null;
        }

        // The number is the text after the last underscore up to the first dot:
        // "ecg_C_D_000000007.ecg" yields 7, so the first name of a run gets 000000008; a
        // non-numeric part makes Integer.valueOf throw.
        String[] fileNameWords = lastedFile.split("_");
        String[] sequenceNumber = fileNameWords[(fileNameWords.length - 1)].split("\\.");
        // The counter advances before the checks below, so a null result still uses up a number.
        if (sequence == 0)
        {
            sequence = Integer.valueOf(sequenceNumber[0]) + 1;
        }
        else
        {
            sequence += 1;
        }

        // Nine digits with leading zeros, matching the numbering of the first file created in
        // createDummyDataFiles.
        String seqStr = String.format("%09d", sequence);
        String fileName = null;
        MeasurementInfo mi = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (mi == null)
        {
            return null;
        }
        if (seqStr != null && !seqStr.isEmpty())
        {
            // Type 1 gives an .ecg name and 2 a .bio name; any other type leaves fileName null.
            if (fileType == 1)
            {
                fileName = "ecg_";
                fileName += (mi.getMeasurementCode() + "_" + dateTime + "_" + seqStr + ".ecg");
            }
            else if (fileType == 2)
            {
                fileName = "bio_";
                fileName += (mi.getMeasurementCode() + "_" + dateTime + "_" + seqStr + ".bio");
            }
        }

        Logger.debug("a", "create new file name [" + fileName + "]");

        return fileName;
    }

    // Same end-time rule as the last folder in createDummyDataFiles, the earlier of measurement
    // end and now, but formatted with formatDateTime or currentDateTimeFormatted instead of
    // formatMillis; returns null without a measurement record.
    public final String updateEndDateTime()
    {
        MeasurementInfo mi = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        if (mi == null)
        {
            return null;
        }

        long measurementEndTime = CommonUtils.parseDateTime(mi.getStartDateTime()) + mi.getDuration() * 60L * 60 * 1000;
        long currentTime = CommonUtils.currentMillis();
        if (measurementEndTime < currentTime)
        {
            endDT_Str = CommonUtils.formatDateTime(measurementEndTime);
        }
        else
        {
            endDT_Str = CommonUtils.currentDateTimeFormatted();
        }

        return endDT_Str;
    }
}
