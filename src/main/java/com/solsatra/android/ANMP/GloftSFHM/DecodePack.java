/*
 * Installs resources bundled in the app's assets into a folder on external storage while a loading
 * screen shows progress. onCreate starts a background thread that runs run(), which reads the
 * bundled GamePlayRes.zip and FileList.txt. It then picks one of three paths: a full reinstall
 * when the stored version or stored file list is missing or out of date, nothing when every file
 * still matches, or extraction of only the changed entries. Extraction streams zip entries to
 * disk, posts percent progress to the UI thread through updateProgress, and ends the activity with
 * STATE_DONE or STATE_ERROR. Version.txt stores the package version name, and FileList.txt stores
 * one semicolon-separated line per tracked file; both are rewritten after extraction so the next
 * launch can compare against them.
 */
package com.solsatra.android.ANMP.GloftSFHM;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftSFHM.GLUtils.SUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * run() is the Runnable body and executes on workerThread, never on the UI thread, so all view
 * changes from it go through runOnUiThread.
 */
public class DecodePack extends Activity implements Runnable {
    public static final String FILE_LIST_NAME = "FileList.txt";
    public static final String PATH_SEPARATOR = ";";
    /**
     * Result codes handed to setResult; the extraction paths set STATE_DONE on success and
     * STATE_ERROR on failure.
     */
    public static final int STATE_CANCELLED = 4;
    public static final int STATE_DONE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_INIT = 0;
    public static final int STATE_UPDATE = 3;
    public static final String VERSION_FILE_NAME = "Version.txt";
    /**
     * Install root, fixed once by the static block below; every file read or written by run()
     * lives under it.
     */
    public static String dataDir = null;
    private static Thread workerThread = null;
    /**
     * Static so that onResume and onStop can reach the view inflated in onCreate.
     */
    public static RelativeLayout loadingView = null;
    public static String PREFS_NAME = "DecodePackPrefs";
    /**
     * Denominator for the progress percentage: the zip stream's available() count for a full
     * extraction, or the sum returned by getFileListUpdateSize for a partial one.
     */
    private int totalBytes = 0;

    static {
        // Runs once when the class loads, so the path stays the same for the whole process; a
        // failed mkdirs is not reported here.
        File storageDir = Environment.getExternalStorageDirectory();
        if (dataDir == null) {
            dataDir = storageDir.getAbsolutePath() + File.separator + "solsatra" + File.separator + "games" + File.separator + "GloftSFHM";
        }
        File file = new File(dataDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Gives SUtils this activity as its context as soon as the instance exists, before onCreate
     * runs.
     */
    public DecodePack() {
        SUtils.setContext(this);
    }

    /**
     * finish() only asks the system to close the activity, so code after this call on the worker
     * thread keeps running.
     */
    private void finishWithSuccess() {
        setResult(STATE_DONE);
        finish();
    }

    private void updateProgress(int value) {
        // Wraps the percentage in a DecodeProgressUpdater and queues it on the UI thread, because
        // views cannot be touched from the worker thread.
        runOnUiThread(new DecodeProgressUpdater(this, value));
    }

    /**
     * Full extraction: writes every entry under destination, replacing existing files. For each
     * file named in listedRecords it adds a record to newFilesTimingRecords holding the new file's
     * lastModified and length plus the listed start and end times; run() then writes that list out
     * as FileList.txt. Reaching the end of the archive finishes the activity with STATE_DONE.
     */
    private void extractArchiveWithList(InputStream inputStream, String destination, List<TimingRecord> newFilesTimingRecords, Map<String, TimingRecord> listedRecords) {
        try {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry ze = zipInputStream.getNextEntry();
            // An archive with no first entry counts as a failure, and nothing is written.
            if (ze == null) {
                finishWithFailure();
                return;
            }
            int bytesExtracted = 0;
            byte[] buffer = new byte[4096];
            while (true) {
                if (ze != null) {
                    File f = new File(destination);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    int currentBytesExtracted = 0;
                    if (ze.isDirectory()) {
                        String name = ze.getName();
                        // Directory entry names end in a slash, which is cut off: "maps/" becomes
                        // destination/maps.
                        File newFile = new File(destination + File.separator + name.substring(0, name.length() - 1));
                        if (!newFile.exists()) {
                            newFile.mkdirs();
                        }
                    } else {
                        String name = ze.getName();
                        // Creates parent folders for entries whose directory entries are missing
                        // or come later in the archive; for "a/b/c.png", pos is 3 and the parent
                        // is destination/a/b.
                        int pos = name.lastIndexOf(File.separatorChar);
                        if (pos >= 0) {
                            File parentDir = new File(destination + File.separator + name.substring(0, pos));
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                        }
                        File newFile = new File(destination + File.separator + name);
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                        newFile.createNewFile();
                        FileOutputStream fos = new FileOutputStream(newFile);
                        // read() returns -1 at the end of the current entry, not of the whole
                        // archive, so this loop copies exactly one file.
                        while (true) {
                            int count = zipInputStream.read(buffer);
                            if (count == -1) {
                                break;
                            }
                            fos.write(buffer, 0, count);
                            currentBytesExtracted += count;
                        }
                        fos.flush();
                        fos.close();
                        // Only files named in the bundled FileList.txt get a record. Other entries
                        // are written but left out of the stored list, so getFileListUpdateSize
                        // never compares them.
                        TimingRecord listedRecord = listedRecords.get(name);
                        if (listedRecord != null) {
                            TimingRecord newFileRecord = new TimingRecord();
                            newFileRecord.setLabel(name);
                            newFileRecord.setLastUpdate(newFile.lastModified());
                            newFileRecord.setDuration(newFile.length());
                            newFileRecord.setEndTime(listedRecord.getEndTime());
                            newFileRecord.setStartTime(listedRecord.getStartTime());
                            newFilesTimingRecords.add(newFileRecord);
                        }
                        // A zero-length file counts as one byte so that progress still moves,
                        // matching getFileListUpdateSize, which counts a zero end time as 1.
                        if (currentBytesExtracted == 0) {
                            currentBytesExtracted = 1;
                        }
                        bytesExtracted += currentBytesExtracted;
                    }
                    ze = zipInputStream.getNextEntry();
                    // Example: 2,500 of 10,000 gives 25. Bytes written are decompressed and can
                    // exceed totalBytes, so the value is capped at 100. If totalBytes is 0, the
                    // quotient is infinite, the cast yields Integer.MAX_VALUE, and the cap turns
                    // it into 100; 0/0 casts to 0.
                    int value = (int) (((double) bytesExtracted / this.totalBytes) * 100.0d);
                    updateProgress(value > 100 ? 100 : value);
                } else {
                    zipInputStream.close();
                    finishWithSuccess();
                    return;
                }
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            finishWithFailure();
        } catch (IOException e) {
            e.printStackTrace();
            finishWithFailure();
        }
    }

    /**
     * Partial extraction: only entries whose exact name is a key of updatedList are written. Each
     * written file's record is replaced with one carrying its new lastModified and length plus the
     * start and end times already in the map, so updateFileListLine can store those values next.
     */
    private void extractUpdatedFiles(InputStream inputStream, String destination, Map<String, TimingRecord> updatedList) {
        try {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry ze = zipInputStream.getNextEntry();
            if (ze == null) {
                finishWithFailure();
                return;
            }
            int bytesExtracted = 0;
            byte[] buffer = new byte[4096];
            while (true) {
                if (ze != null) {
                    File f = new File(destination);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    int currentBytesExtracted = 0;
                    // Directory entries are created even when they are not in updatedList.
                    if (ze.isDirectory()) {
                        String name = ze.getName();
                        File newFile = new File(destination + File.separator + name.substring(0, name.length() - 1));
                        if (!newFile.exists()) {
                            newFile.mkdirs();
                        }
                    } else {
                        String name = ze.getName();
                        // Lookup by the full entry path, so labels in FileList.txt must match zip
                        // entry names exactly.
                        TimingRecord updatedRecord = updatedList.get(name);
                        if (updatedRecord != null) {
                            int pos = name.lastIndexOf(File.separatorChar);
                            if (pos >= 0) {
                                File parentDir = new File(destination + File.separator + name.substring(0, pos));
                                if (!parentDir.exists()) {
                                    parentDir.mkdirs();
                                }
                            }
                            File newFile = new File(destination + File.separator + name);
                            if (newFile.exists()) {
                                newFile.delete();
                            }
                            newFile.createNewFile();
                            FileOutputStream fos = new FileOutputStream(newFile);
                            while (true) {
                                int count = zipInputStream.read(buffer);
                                if (count == -1) {
                                    break;
                                }
                                fos.write(buffer, 0, count);
                                currentBytesExtracted += count;
                            }
                            fos.flush();
                            fos.close();
                            TimingRecord newFileRecord = new TimingRecord();
                            newFileRecord.setLastUpdate(newFile.lastModified());
                            newFileRecord.setDuration(newFile.length());
                            newFileRecord.setLabel(name);
                            newFileRecord.setStartTime(updatedRecord.getStartTime());
                            newFileRecord.setEndTime(updatedRecord.getEndTime());
                            // Uses the same key, so the map's key set stays the same and only the
                            // value changes.
                            updatedList.put(newFileRecord.getLabel(), newFileRecord);
                            if (currentBytesExtracted == 0) {
                                currentBytesExtracted = 1;
                            }
                            bytesExtracted += currentBytesExtracted;
                        } else {
                            // Entries not scheduled for update are skipped without a progress update
                            ze = zipInputStream.getNextEntry();
                            continue;
                        }
                    }
                    ze = zipInputStream.getNextEntry();
                    // Here totalBytes is the sum from getFileListUpdateSize, so the percentage is
                    // measured against that sum.
                    int value = (int) (((double) bytesExtracted / this.totalBytes) * 100.0d);
                    updateProgress(value > 100 ? 100 : value);
                } else {
                    zipInputStream.close();
                    finishWithSuccess();
                    return;
                }
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
            finishWithFailure();
        } catch (IOException e) {
            e.printStackTrace();
            finishWithFailure();
        }
    }

    /**
     * Replaces Version.txt with the trimmed package version name on one line. A null or blank
     * version name leaves the file empty, which isVersionNeedUpdate treats as needing an update.
     * Returns false only if creating or writing the file throws.
     */
    private boolean writeVersionFile(String path) {
        boolean success = true;
        File file = new File(path + File.separator + "Version.txt");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            file.createNewFile();
            writer = new BufferedWriter(new FileWriter(file));
            String versionName = getVersionName(this);
            if (!(versionName == null || "".equals(versionName.trim()))) {
                writer.write(versionName.trim());
                writer.newLine();
            }
            writer.flush();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            success = false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Replaces FileList.txt with one line per record in the form
     * label;start;end;lastUpdate;duration, the layout getRecordFileProps parses; for example
     * "a.bin;10;20;30;40". A write error is printed and swallowed, which can leave a partial or
     * empty list.
     */
    private static void writeFileList(List<TimingRecord> filesTimingRecords, String path) {
        File listFile = new File(path + File.separator + "FileList.txt");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (listFile.exists()) {
            listFile.delete();
        }
        BufferedWriter writer = null;
        try {
            listFile.createNewFile();
            writer = new BufferedWriter(new FileWriter(listFile));
            for (TimingRecord record : filesTimingRecords) {
                writer.write(record.getLabel().trim() + PATH_SEPARATOR + record.getStartTime() + PATH_SEPARATOR + record.getEndTime() + PATH_SEPARATOR + record.getLastUpdate() + PATH_SEPARATOR + record.getDuration());
                writer.newLine();
            }
            writer.flush();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    private void finishWithFailure() {
        setResult(STATE_ERROR);
        finish();
    }

    /**
     * Deletes depth-first, removing children before their folder, because File.delete only removes
     * empty directories.
     */
    private static void deleteFolder(String path) {
        File folder = new File(path);
        if (folder.exists()) {
            if (folder.isDirectory()) {
                for (File child : folder.listFiles()) {
                    deleteFolder(child.getAbsolutePath());
                }
            }
            folder.delete();
        }
    }

    /**
     * Compares the bundled list with the stored FileList.txt and the files on disk. Returns -1
     * when there is no stored list; otherwise it returns the sum of the bundled end times of the
     * files that need updating. With a non-null updatedList, it also deletes stale files and puts
     * a record for each file to update; with null, it only computes the sum.
     */
    public static int getFileListUpdateSize(String path, Map<String, TimingRecord> updatedList, List<TimingRecord> fileList) {
        int result = 0;
        boolean bUpdateNeeded = false;
        File file = new File(path + File.separator + FILE_LIST_NAME);
        if (file.exists()) {
            Map<String, TimingRecord> oldFileProperties = new HashMap<>();
            getRecordFileProps(file, oldFileProperties);
            for (TimingRecord serverFileRecord : fileList) {
                File activeFile = new File(path + File.separator + serverFileRecord.getLabel());
                TimingRecord oldFileRecord = oldFileProperties.get(serverFileRecord.getLabel());
                // A file missing on disk or absent from the stored list always needs updating.
                if (!activeFile.exists() || oldFileRecord == null) {
                    bUpdateNeeded = true;
                } else if (serverFileRecord.getLabel().startsWith("gv3")) {
                    bUpdateNeeded = false;
                } else {
                    long oldStartTime = oldFileRecord.getStartTime();
                    long oldEndTime = oldFileRecord.getEndTime();
                    long oldLastUpdate = oldFileRecord.getLastUpdate();
                    long oldDuration = oldFileRecord.getDuration();
                    // Timestamps allow 1000 ms of difference; lengths and end times must match
                    // exactly. Example: stored lastUpdate 5000 against lastModified 5800 differs
                    // by 800 and passes, while a stored duration of 2048 against a length of 2050
                    // forces an update.
                    if (Math.abs(oldLastUpdate - activeFile.lastModified()) > 1000 || oldDuration != activeFile.length() || Math.abs(oldStartTime - serverFileRecord.getStartTime()) > 1000 || oldEndTime != serverFileRecord.getEndTime()) {
                        bUpdateNeeded = true;
                        // Stale files are deleted only when updates are being collected, so a
                        // size-only query leaves the disk untouched.
                        if (updatedList != null) {
                            activeFile.delete();
                        }
                    } else {
                        bUpdateNeeded = false;
                    }
                }
                if (bUpdateNeeded) {
                    // Example: files needing updates with end times 300, 0 and 700 give 300 + 1 +
                    // 700 = 1001.
                    long endTime = serverFileRecord.getEndTime();
                    if (endTime == 0) {
                        endTime = 1;
                    }
                    result = (int) (result + endTime);
                    if (updatedList != null) {
                        TimingRecord newRecord = new TimingRecord();
                        newRecord.setLabel(serverFileRecord.getLabel());
                        newRecord.setStartTime(serverFileRecord.getStartTime());
                        newRecord.setEndTime(serverFileRecord.getEndTime());
                        updatedList.put(newRecord.getLabel(), newRecord);
                    }
                }
            }
        } else {
            // The -1 tells run() that there is no stored list, and run() answers with a full
            // reinstall.
            result = -1;
        }
        return result;
    }

    /**
     * Parses the stored list, five fields per line, into a map keyed by label; a later line with
     * the same label replaces an earlier one. A line with too few fields or a non-numeric field
     * throws, and the Exception branch keeps the lines parsed before it and skips the rest.
     */
    private static void getRecordFileProps(File oldFileList, Map<String, TimingRecord> oldFileProperties) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(oldFileList));
            while (true) {
                String currentLine = br.readLine();
                if (currentLine != null) {
                    String[] splitLine = currentLine.split(PATH_SEPARATOR);
                    TimingRecord entry = new TimingRecord();
                    entry.setLabel(splitLine[0]);
                    entry.setStartTime(Long.parseLong(splitLine[1]));
                    entry.setEndTime(Long.parseLong(splitLine[2]));
                    entry.setLastUpdate(Long.parseLong(splitLine[3]));
                    entry.setDuration(Long.parseLong(splitLine[4]));
                    oldFileProperties.put(entry.getLabel(), entry);
                } else {
                    try {
                        br.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe2) {
                    ioe2.printStackTrace();
                }
            }
        } catch (Throwable err) {
            if (br == null) {
                throw err;
            }
            try {
                br.close();
                throw err;
            } catch (IOException ioe3) {
                ioe3.printStackTrace();
                throw err;
            }
        }
    }

    /**
     * Parses the bundled list, decoded as UTF-8, where each line carries only label;start;end.
     * Each record goes into the map by label and into the list in file order, so duplicate labels
     * appear twice in the list but only once in the map. Parsing stops at the first malformed
     * line, as in getRecordFileProps.
     */
    public static void getResFileProps(InputStream inStream, Map<String, TimingRecord> fileProperties, List<TimingRecord> fileList) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
            while (true) {
                String currentLine = br.readLine();
                if (currentLine != null) {
                    String[] splitLine = currentLine.split(PATH_SEPARATOR);
                    TimingRecord entry = new TimingRecord();
                    entry.setLabel(splitLine[0]);
                    entry.setStartTime(Long.parseLong(splitLine[1]));
                    entry.setEndTime(Long.parseLong(splitLine[2]));
                    fileProperties.put(entry.getLabel(), entry);
                    fileList.add(entry);
                } else {
                    try {
                        br.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioe2) {
                    ioe2.printStackTrace();
                }
            }
        } catch (Throwable err) {
            if (br == null) {
                throw err;
            }
            try {
                br.close();
                throw err;
            } catch (IOException ioe3) {
                ioe3.printStackTrace();
                throw err;
            }
        }
    }

    /**
     * Returns null when the package manager cannot find this package.
     */
    private static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns true when Version.txt is missing, its first line is empty or blank, the package
     * version name is null or blank, or the two differ; the first line must equal the version name
     * exactly to return false.
     */
    public static boolean isVersionNeedUpdate(String path, Context context) {
        boolean result = true;
        File file = new File(path + File.separator + "Version.txt");
        if (file.exists()) {
            // A read failure leaves the installed data as it is
            result = false;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                String line = br.readLine();
                String versionName = getVersionName(context);
                if (line == null || "".equals(line.trim()) || versionName == null || "".equals(versionName.trim())) {
                    result = true;
                } else if (versionName.equals(line)) {
                    result = false;
                } else {
                    result = true;
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ioe3) {
                        ioe3.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ioe4) {
                        ioe4.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ioe5) {
                        ioe5.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return result;
    }

    /**
     * Rewrites the stored list through a temp file. Each old line whose label is a key in
     * updatedFileList is replaced with that record's five fields; other lines are copied
     * unchanged, and records never matched are appended. The map is emptied as it goes. If an I/O
     * error occurs before the rename, the old list stays in place.
     */
    private static void updateFileListLine(String path, Map<String, TimingRecord> updatedFileList) {
        BufferedReader oldFileReader = null;
        BufferedWriter newFileWriter = null;
        File tmpFile = new File(path + File.separator + "FileList.txt_temp");
        File oldFile = new File(path + File.separator + FILE_LIST_NAME);
        try {
            newFileWriter = new BufferedWriter(new FileWriter(tmpFile));
            oldFileReader = new BufferedReader(new FileReader(oldFile));
            while (true) {
                String line = oldFileReader.readLine();
                if (line == null) {
                    break;
                }
                String label = line.split(PATH_SEPARATOR)[0];
                // Removing the record means each one is written once; a second old line with the
                // same label is copied unchanged.
                TimingRecord fileRecord = updatedFileList.remove(label);
                if (fileRecord == null) {
                    newFileWriter.write(line);
                    newFileWriter.newLine();
                } else {
                    newFileWriter.write(fileRecord.getLabel().trim() + PATH_SEPARATOR + fileRecord.getStartTime() + PATH_SEPARATOR + fileRecord.getEndTime() + PATH_SEPARATOR + fileRecord.getLastUpdate() + PATH_SEPARATOR + fileRecord.getDuration());
                    newFileWriter.newLine();
                }
            }
            // Records not present in the old list are appended
            for (Map.Entry<String, TimingRecord> entry : updatedFileList.entrySet()) {
                TimingRecord fileRecord = entry.getValue();
                newFileWriter.write(fileRecord.getLabel().trim() + PATH_SEPARATOR + fileRecord.getStartTime() + PATH_SEPARATOR + fileRecord.getEndTime() + PATH_SEPARATOR + fileRecord.getLastUpdate() + PATH_SEPARATOR + fileRecord.getDuration());
                newFileWriter.newLine();
            }
            newFileWriter.flush();
            // The old file must be gone before renaming the temp file onto its path.
            oldFile.delete();
            tmpFile.renameTo(oldFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (newFileWriter != null) {
                    newFileWriter.close();
                }
                if (oldFileReader != null) {
                    oldFileReader.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader covers the whole window, and its text starts at 0 until the first progress
        // update arrives.
        loadingView = (RelativeLayout) getLayoutInflater().inflate(R.layout.decodepack_loader, null);
        loadingView.setVisibility(View.VISIBLE);
        addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((TextView) findViewById(R.id.loaderText)).setText("0" + getString(R.string.l4a_load_progress_txt) + "...");
        // Extraction runs on its own thread so the UI thread stays free to draw progress.
        workerThread = new Thread(this);
        workerThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference does not stop a thread that is still inside run().
        workerThread = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows a popup instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SUtils.showCantGoBackPopup(getString(R.string.cant_go_back), Toast.LENGTH_SHORT);
        }
        // Returning true consumes every key, not only back, so no key reaches the default
        // handling.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows again the loader that onStop hid.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.requestFocus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        loadingView.setVisibility(View.INVISIBLE);
        super.onStop();
    }

    @Override
    public void run() {
        AssetManager assets = getAssets();
        InputStream resFile = null;
        Map<String, TimingRecord> resFileTimingRecords = new HashMap<>();
        List<TimingRecord> resFileList = new ArrayList<>();
        try {
            resFile = assets.open("GamePlayRes.zip");
            // The progress total for a full extraction is the stream's available() count for the
            // zip asset.
            this.totalBytes = resFile.available();
            // The bundled list fills both the lookup map used during extraction and the ordered
            // list used for comparison.
            getResFileProps(assets.open("FileList.txt"), resFileTimingRecords, resFileList);
        } catch (IOException e) {
            finishWithFailure();
            if (resFile != null) {
                try {
                    resFile.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (resFile != null) {
            // A version mismatch wipes the install root, writes the new version, extracts
            // everything, and records the extracted files.
            if (isVersionNeedUpdate(dataDir, this)) {
                deleteFolder(dataDir);
                writeVersionFile(dataDir);
                List<TimingRecord> installedFiles = new ArrayList<>();
                // finish() only schedules the activity to close, so writeFileList below still
                // runs on this thread after the result is set.
                extractArchiveWithList(resFile, dataDir, installedFiles, resFileTimingRecords);
                writeFileList(installedFiles, dataDir);
                return;
            }
            Map<String, TimingRecord> updatedFileList = new HashMap<>();
            // Passing a non-null map means stale files are deleted now and collected for
            // extractUpdatedFiles.
            int updateBytes = getFileListUpdateSize(dataDir, updatedFileList, resFileList);
            if (updateBytes < 0) {
                deleteFolder(dataDir);
                writeVersionFile(dataDir);
                List<TimingRecord> installedFiles = new ArrayList<>();
                extractArchiveWithList(resFile, dataDir, installedFiles, resFileTimingRecords);
                writeFileList(installedFiles, dataDir);
            } else if (updateBytes == 0) {
                try {
                    resFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finishWithSuccess();
            } else {
                // The sum of end times becomes the progress total for the partial extraction.
                this.totalBytes = updateBytes;
                extractUpdatedFiles(resFile, dataDir, updatedFileList);
                // Must run after extractUpdatedFiles, because only then do the map's records carry
                // the new files' lastModified and length.
                updateFileListLine(dataDir, updatedFileList);
            }
        }
    }
}
