package com.ralrarex.approovsdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.ralrarex.approovsdk.isoproc.IIsolatedService;
import com.ralrarex.approovsdk.isoproc.IsolatedService;
import com.ralrarex.approovsdk.zip.CentralDirectoryException;
import com.ralrarex.approovsdk.zip.ZipDataException;
import com.ralrarex.approovsdk.zip.ZipFileRegion;
import com.ralrarex.approovsdk.zip.ZipLayout;
import com.ralrarex.approovsdk.zip.ZipSignatureReader;

import com.obnedor.line2.compat.PackageQueryPermission;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * This class is the interface between the native layer and the Java layer. A native
 * function in the SDK may call one of these methods in order to perform Java layer operations.
 */
public class AttestationCallback {
    /**
     * The reference to the application context is used for access to the Application Services.
     */
    private Context context;

    /**
     * The AppMonitor instance whose state description is passed to the native layer.
     */
    private AppMonitor tokenSource;

    private SafetyNetAttester safetyNetClient;

    /**
     * The cached list of installed applications. This is null until getInstalledApps has
     * obtained the list.
     */
    private List installedApps;

    /**
     * The cached error message from obtaining the installed applications: it is null except
     * when installedApps is null and obtaining the list failed.
     */
    private String installedAppsError;

    /**
     * This collection contains specifications of entries to check as stored as
     * ExpectedEntry instances.
     */
    private List entryChecks;

    /**
     * This collection contains specifications of entries to scan within the APK as stored
     * as PatternEntry instances.
     */
    private List patternEntries;

    /**
     * This collection contains package patterns: a package matching any of them is scanned
     * even if it matches the package regular expression.
     */
    private List excludePatterns;

    /**
     * Returns every environment variable, then every system property, as "name: value" lines, with
     * one empty line between the two groups. Any exception gives a single "Exception: ..." string
     * instead, so the result is never null.
     */
    public String ajc_gep() {
        try {
            StringBuffer sb = new StringBuffer();

            // Get environment variables
            Map map = System.getenv();

            final String fieldSep = ": ";
            final String recordSep = "\n";

            for (Object entry: map.entrySet()) {
                Map.Entry<String, String> envEntry = (Map.Entry<String, String>)entry;
                sb.append(envEntry.getKey()).append(fieldSep).append(envEntry.getValue()).append(recordSep);
            }
            // This extra separator leaves an empty line that marks the end of the environment
            // variables.
            sb.append(recordSep);

            // Get system properties.
            Properties sysProps = System.getProperties();
            // Only properties whose key and value are both strings are listed here.
            Set names = sysProps.stringPropertyNames();
            for (Object name: names) {
                sb.append((String)name).append(fieldSep).append(sysProps.getProperty((String)name)).append(recordSep);
            }

            return sb.toString();
        } catch (Exception ex) {
            return new StringBuilder().append("Exception: ").append(ex.toString()).toString();
        }
    }

    /**
     * Scans the installed packages and reports, for each one, its path, its size and its matches
     * against entryChecks and patternEntries. The three numeric arguments are decimal int strings.
     * A null context, a bad expression or a bad number returns null. The report starts with a
     * get-installed-apps-time line, then one line per scanned package followed by indented entry
     * lines, and ends with an elapsed-time line. An APK read error or an exceeded time limit ends
     * the report early with a SCAN-APP_ERROR or EXCEEDED-TIME line. excludePatterns, entryChecks
     * and patternEntries must all be set before this is called.
     */
    public String ajc_sia(String packageRegExp, String milliTimeLimit, String minSize, String maxSize) {
        if (context == null) {
            return null;
        }

        /* Compile the package name regular expression */
        Pattern includePattern;
        try {
            // Matching uses matches(), so the expression must cover the whole package name, not
            // just part of it; the same holds for the exclude patterns.
            includePattern = Pattern.compile(packageRegExp);
        } catch (PatternSyntaxException pse) {
            return null;
        }

        /* Compile each exclude pattern */
        List excludePatternObjects = new ArrayList();
        // A single invalid exclude pattern makes the whole scan return null rather than being
        // skipped.
        for (Iterator it = excludePatterns.iterator(); it.hasNext(); ) {
            Pattern excludePattern;
            try {
                excludePattern = Pattern.compile((String)it.next());
            } catch (PatternSyntaxException pse) {
                return null;
            }
            excludePatternObjects.add(excludePattern);
        }

        /* Validate the numeric parameters */
        final int timeLimit;
        final int minSizeLimit;
        final int maxSizeLimit;
        try {
            // The time limit is in milliseconds and the sizes are in bytes. A value outside the
            // int range counts as a bad number.
            timeLimit = Integer.parseInt(milliTimeLimit);
            minSizeLimit = Integer.parseInt(minSize);
            maxSizeLimit = Integer.parseInt(maxSize);
        } catch (NumberFormatException nfe) {
            return null;
        }

        /* Save the time we started */
        long startTime = System.currentTimeMillis();

        /* The output to return as a string */
        StringBuilder out = new StringBuilder();

        /* Get the list of installed applications */
        context.getPackageManager();
        // The list is cached, so later scans reuse the first result until ajc_nce clears it.
        List installedApplications = getInstalledApps();
        if (installedApplications != null) {
            /* Log the time required to obtain the list */
            long firstTime = System.currentTimeMillis() - startTime;
            out.append("get-installed-apps-time=" + firstTime + "ms");
            out.append(System.lineSeparator());

            /* Check each application */
            for (Iterator i = installedApplications.iterator(); i.hasNext(); ) {
                ApplicationInfo packageInfo = (ApplicationInfo)i.next();

                /* Check the exclude patterns */
                boolean excluded = false;
                for (Iterator it = excludePatternObjects.iterator(); it.hasNext(); ) {
                    Pattern excludePattern = (Pattern)it.next();
                    Matcher extMatcher = excludePattern.matcher(packageInfo.packageName);
                    if (excluded || extMatcher.matches()) {
                        excluded = true;
                        break;
                    }
                }

                /* Skip the package if it matches the package name and no exclude pattern matched */
                Matcher matcher = includePattern.matcher(packageInfo.packageName);
                // A package matching the include expression is skipped unless an exclude pattern
                // also matched it. Packages that do not match are always scanned. For example,
                // include "com\.android\..*" with exclude "com\.android\.vending" scans
                // com.android.vending and every package outside com.android.
                if (!excluded && matcher.matches()) {
                    continue;
                }

                /* Check the package file size */
                long packageSize = 0;
                boolean inBounds = true;
                try {
                    // Any failure to open or measure the file skips the package, the same as an
                    // out-of-range size.
                    RandomAccessFile packageFile = new RandomAccessFile(packageInfo.sourceDir, "r");
                    packageSize = packageFile.length();
                    packageFile.close();
                    // Both bounds are inclusive: a package of exactly minSizeLimit or maxSizeLimit
                    // bytes is scanned.
                    if ((packageSize < minSizeLimit) || (packageSize > maxSizeLimit)) {
                        inBounds = false;
                    }
                } catch (Exception ex) {
                    inBounds = false;
                }
                if (!inBounds) {
                    continue;
                }

                /* Output the name and size of the package */
                out.append(packageInfo.packageName);
                out.append(":");
                out.append(packageInfo.sourceDir);
                out.append(":");
                out.append(packageSize);
                out.append(" bytes");
                out.append(System.lineSeparator());

                /* Enumerate the zip entries */
                try {
                    // Entries are looked up by their exact path inside the ZIP, such as
                    // "classes.dex" or "META-INF/MANIFEST.MF".
                    ZipFile apkFile = new ZipFile(packageInfo.sourceDir);

                    /* Enumerate the zip entries */
                    for (Iterator entists = entryChecks.iterator(); entists.hasNext(); ) {
                        ExpectedEntry ee = (ExpectedEntry)entists.next();
                        ZipEntry entry = apkFile.getEntry(ee.entryName);

                        /* If the entry is found then show the name of the entry */
                        if (entry != null) {
                            out.append("  ");
                            out.append(entry.getName());

                            /* The size of the uncompressed entry in bytes */
                            out.append(", size=");
                            // getSize and getCrc return -1 when the ZIP does not record the value.
                            out.append(entry.getSize());

                            /* The CRC value of the uncompressed entry */
                            String hexCrc = Long.toHexString(entry.getCrc());
                            out.append(", crc=");
                            out.append(hexCrc);
                            // A match needs both the uncompressed size and the CRC to equal the
                            // expected values. The entry line is printed whether or not they
                            // match.
                            if ((entry.getSize() == ee.size) && (entry.getCrc() == ee.crc)) {
                                out.append(", SCAN-APP-MATCHED");
                            }

                            out.append(System.lineSeparator());
                        }
                    }

                    /* Enumerate the pattern entries */
                    for (Iterator patmeins = patternEntries.iterator(); patmeins.hasNext(); ) {
                        PatternEntry pe = (PatternEntry)patmeins.next();
                        ZipEntry entry = apkFile.getEntry(pe.entryName);

                        /* If the entry is found then uncompress and check the contents */
                        if ((entry != null) && (entry.getSize() <= pe.maxSize)) {
                            /* Describe the entry being examined */
                            out.append("  uncompressing ");
                            out.append(entry.getName());

                            /* Read the uncompressed bytes of the entry */
                            InputStream  entryStream = apkFile.getInputStream(entry);
                            ByteArrayOutputStream  outputStream = new ByteArrayOutputStream();
                            int bytesAvailable = entryStream.available();
                            byte[] buffer = new byte[bytesAvailable];
                            while (true) {
                                int bytesRead = entryStream.read(buffer, 0, bytesAvailable);
                                if (bytesRead <= 0) {
                                    break;
                                }
                                outputStream.write(buffer, 0, bytesRead);
                            }

                            /* Output the size of the input and output buffers and the pattern */
                            String sPattern = new String(pe.pattern, StandardCharsets.UTF_8);
                            // inputSize is the available() estimate taken before reading, and
                            // outputSize is the number of bytes actually collected.
                            out.append(", inputSize=" + bytesAvailable + ", outputSize=" + outputStream.size() + ", pattern=" + sPattern);

                            /* Check if the pattern exists in the buffer of uncompressed bytes */
                            byte[] bytes = outputStream.toByteArray();
                            boolean match = false;
                            // A plain search at each start offset. For example, 10 data bytes and
                            // a 4-byte pattern try offsets 0 to 6. A pattern longer than the data
                            // makes the bound negative, so it never matches.
                            for (int i2 = 0; i2 <= (bytes.length - pe.pattern.length); ++i2) {
                                boolean found = true;
                                for (int j = 0; j < pe.pattern.length; ++j) {
                                    if (bytes[i2 + j] != pe.pattern[j]) {
                                        found = false;
                                        break;
                                    }
                                }
                                if (found) {
                                    match = true;
                                    break;
                                }
                            }

                            if (match) {
                                out.append(", SCAN-APP-MATCHED");
                            }

                            /* Finished processing the entry */
                            out.append(System.lineSeparator());
                        }
                    }

                    apkFile.close();
                } catch (Exception ex) {
                    // An exception for any one package stops the whole scan. The report so far is
                    // returned with this error line and without the elapsed-time line.
                    String exStr = new StringBuilder().append("SCAN-APP_ERROR: ").append(ex.toString()).toString();
                    out.append(exStr);
                    out.append(System.lineSeparator());
                    return out.toString();
                }

                /* Terminate processing if the time limit has been exceeded */
                long currentTime = System.currentTimeMillis() - startTime;
                if (currentTime > timeLimit) {
                    String timeExceeded = "EXCEEDED-TIME=" + currentTime + "ms";
                    out.append(timeExceeded);
                    out.append(System.lineSeparator());
                    return out.toString();
                }
            }

            /* Show the global time */
            long currentTime = System.currentTimeMillis() - startTime;
            // Reached only when every package was handled within the time limit.
            String elapsedTime = "  elapsed-time=" + currentTime + "ms";
            out.append(elapsedTime);
        } else if (installedAppsError != null) {
            // The list could not be obtained, so the recorded error text replaces the scan.
            String exStr = new StringBuilder().append("SCAN-APP_ERROR: ").append(installedAppsError).toString();
            out.append(exStr);
        } else {
            return null;
        }

        /* Return the output as a string */
        out.append(System.lineSeparator());
        return out.toString();
    }

    /**
     * Returns the cached application list, querying the package manager on first use. A failure
     * records installedAppsError and returns null. Because installedApps stays null, the query is
     * tried again on the next call. With a null context the cache is returned unchanged.
     */
    public List getInstalledApps() {
        /* If we have not obtained the installed applications then we do so now */
        if ((installedApps == null) && (context != null)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // GET_META_DATA makes each ApplicationInfo carry its meta-data bundle. A
                // successful query clears any earlier error.
                installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                installedAppsError = null;
            } catch(Exception ex) {
                installedAppsError = new StringBuilder().append("Exception: ").append(ex.toString()).toString();
            }
        }
        return installedApps;
    }

    /**
     * Constructor.
     * @param c A reference to the Application env.
     */
    AttestationCallback(Context c) {
        // Save a reference to the application context.
        context = c;

        // Initialise the token source, SafetyNet client and installed application scan.
        tokenSource = null;
        safetyNetClient = null;
        installedApps = null;
        installedAppsError = null;
        // Only entryChecks is created here. patternEntries and excludePatterns stay null until
        // ajc_css or ajc_nce runs, so one of those must come before ajc_ass, ajc_asi or ajc_sia.
        entryChecks = new ArrayList();

        // Initialize the connection to the isolated service
        connection = null;
        // bound and service are written by IsolatedServiceConnection, and ajc_ifs reads them.
        bound = false;

        // With a null context no SafetyNet client is created, so ajc_gse returns -19, ajc_gst
        // returns null and ajc_ssn does nothing.
        if (c != null) {
            try {
                Class.forName(com.google.android.gms.common.b_2.class.getName());
                com.google.android.gms.common.b_2 api = com.google.android.gms.common.b_2.f();
                if ((api == null) || (api.g(c) != 0))  {
                    Log.i("Approov", "Google SafetyNet not available");
                } else {
                    // The client is created only when the availability check returns 0.
                    safetyNetClient = new SafetyNetAttester(c);
                }
            } catch (ClassNotFoundException cnfe) {
                // The client stays null and construction still completes.
                Log.i("Approov", "Google GMS services not available");
            }
        }
    }

    /**
     * Sets the source of the token state description returned by ajc_gam.
     * @param o The AppMonitor providing the token state description.
     */
    void setTokenSource(AppMonitor o) {
        tokenSource = o;
    }

    /**
     * The native SDK makes a JNI-driven call to this function to add an expected entry in the
     * scanned application packages to the check list, where the check list is a collection of
     * ExpectedEntry instances.
     * @param entryName The name of the entry in the APK's ZIP file.
     * @param size The expected number of bytes that the entry takes up after decompression.
     * @param crc The expected CRC value of the entry.
     * @return 0 if completed successfully or -7 because the number is in a bad format.
     */
    public int ajc_asf(String entryName, String size, String crc) {
        int entrySize;
        long entryCrc;

        try {
            // size is decimal. crc is hexadecimal without a prefix, so "1c291ca3" gives
            // 0x1c291ca3. A bad digit or an out-of-range value returns -7 and adds nothing.
            entrySize = Integer.parseInt(size);
            entryCrc = Long.parseLong(crc, 16);
        } catch (NumberFormatException nfe) {
            return -7;
        }

        ExpectedEntry ee = new ExpectedEntry(this, entryName, entrySize, entryCrc);
        // Duplicates are kept, and each copy prints its own line in ajc_sia.
        entryChecks.add(ee);

        return 0;
    }

    /**
     * The native SDK makes a JNI-driven call to this method to add a package scan
     * regular expression to the exclude patterns.
     * @param pattern The regular expression matching a set of packages.
     * @return Always 0.
     */
    public int ajc_asi(String pattern) {
        // The pattern is stored as text and compiled only by ajc_sia, where an invalid pattern
        // makes the scan return null.
        excludePatterns.add(pattern);
        return 0;
    }

    /**
     * The native SDK makes a JNI-driven call to this method to add a package entry scan to the
     * check list, where the check list is a collection of PatternEntry instances.
     * @param entryName The name of the entry to scan in the APK's ZIP file.
     * @param size The maximum number of bytes that the entry takes up after decompression.
     * @param pattern The bytes to look for in the entry.
     * @return 0 if completed successfully or -7 because the size is in a bad format.
     */
    public int ajc_ass(String entryName, String size, String pattern) {
        int maxSize;

        try {
            maxSize = Integer.parseInt(size);
        } catch (NumberFormatException nfe) {
            return -7;
        }

        // ajc_sia later reads only entries whose uncompressed size is at most maxSize.
        PatternEntry pe = new PatternEntry(this, entryName, maxSize, pattern);
        patternEntries.add(pe);

        return 0;
    }

    /**
     * The native SDK makes a JNI-driven call to this function to clear the entry, pattern and
     * exclude pattern check lists.
     */
    public void ajc_css() {
        // The lists are replaced rather than cleared. Unlike ajc_nce, the cached installed
        // application list is kept.
        entryChecks = new ArrayList();
        patternEntries = new ArrayList();
        excludePatterns = new ArrayList();
    }

    /**
     * The native SDK makes a JNI-driven call to this method to check if a debugger is attached.
     * @return 0 if no debugger is attached or 1 if it is.
     */
    public final int ajc_dc() {
        // A process that is waiting for a debugger to attach also reports 1.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger() ? 1 : 0;
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain the source directory
     * for the main application package.
     * @return The file system directory string or this is null if the package is not found.
     */
    public final String ajc_eap() {
        // Requires a non-null context, unlike ajc_esp.
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        try {
            return pm.getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain the source directory
     * for the main application package that is padded with '\0' characters.
     * @return The file system directory string with padding or this is null if there is no
     *   application context.
     */
    public final String ajc_esp() {
        if (context == null) {
            return null;
        }

        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();

        try {
            // Two NUL characters follow the path, so a 20-character path gives a 22-character
            // string.
            return pm.getApplicationInfo(packageName, 0).sourceDir + "\0" + "\0";
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    /**
     * The native SDK makes a JNI-driven call to this method to check if there is no package
     * query permission support.
     * @param support Must be the string value "no-package-query".
     * @return 0 if package query permission support is present or 1 if it is not.
     */
    public int ajc_fc(String support) {
        /* Early out for any other support argument */
        if (!support.equals("no-package-query")) {
            return 0;
        }

        /* Early out if running on an SDK level before API 23 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }

        /* Early out if the context is invalid */
        if (context == null) {
            return 0;
        }

        /* Early out if the app targetSdkVersion is less than 30 */
        if (context.getApplicationInfo().targetSdkVersion < 30) {
            return 0;
        }
    
        /* Return 1 if the package query permission check fails */
        return PackageQueryPermission.check(context) != 0 ? 1 : 0;
    }        
    
    /**
     * The native SDK makes a JNI-driven call to this method to obtain the description of
     * the token state.
     * @return The description string, this is null if there is no token source.
     */
    public String ajc_gam() {
        return tokenSource != null ? tokenSource.describeState() : null;
    }

    /**
     * The native SDK makes a JNI-driven call to this function to determine the value of one of
     * specific ".zip" field.
     * @param field The field name that can be,
     *     "sb": start of the APK signing block,
     *     "cd": start of the central directory,
     *     "ed": start of the end of the central directory record.
     * @param apkPath The file system path to the APK to run the test on.
     * @return If there is no error then this is the int value of the requested field.
     *   Otherwise the error codes are,
     *     -2: the APK file was not found,
     *     -3: there was an I/O error reading the APK file,
     *     -7: an unexpected exception was thrown,
     *    -19: the requested field name string was not recognised,
     *    -27: there was an I/O error reading the ZIP layout,
     *    -28: there was a central directory structure error obtaining the ZIP layout,
     *    -29: there was an unknown error obtaining the ZIP layout,
     *    -30: there was a ZIP data structure error obtaining the ZIP signature block location,
     *    -31: there was an I/O error obtaining the ZIP signature block location,
     *    -32: there was an unknown error obtaining the ZIP signature block location
     */
    public int ajc_gao(String field, String apkPath) {
        // All three offsets are computed before the field name is examined. Any parse error code
        // therefore takes precedence over -19 for an unknown field.
        long sbStart = 0;
        long cdStart = 0;
        long edStart = 0;

        RandomAccessFile apkFile = null;
        try {
            ZipFileRegion region;
            try {
                /* Open the test APK for read access */
                apkFile = new RandomAccessFile(apkPath, "r");

                /* Read the entire ZIP file */
                region = ZipSignatureReader.createRegion(apkFile, 0, apkFile.length());
                apkFile.length();
            } catch (FileNotFoundException fnfe) {
                return -2;
            } catch (IOException ioe) {
                return -3;
            } catch (Exception ex) {
                return -7;
            }

            /* Read the APK ZIP layout */
            ZipLayout layout;
            try {
                layout = com.ralrarex.approovsdk.zip.ZipSignatureReader.findZipLayout(region);
            } catch (CentralDirectoryException cde) {
                return -28;
            } catch (IOException ioe) {
                return -27;
            } catch (Exception ex) {
                return -29;
            }

            /* Find the start of the APK signing block */
            try {
                sbStart = ZipSignatureReader.findSigningBlockOffset(region, layout);
            } catch (IOException ioe) {
                return -31;
            } catch (ZipDataException zde) {
                return -30;
            } catch (Exception ex) {
                return -32;
            }
            cdStart = layout.getCentralDirectoryOffset();
            edStart = layout.getEndOfCentralDirectoryOffset();
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException ioe) {
                }
                apkFile = null;
            }
        }

        // The long offsets are narrowed to int. A value above Integer.MAX_VALUE wraps and can come
        // out negative, where it reads like an error code.
        switch (field) {
            case "sb":
                return (int)sbStart;
            case "cd":
                return (int)cdStart;
            case "ed":
                return (int)edStart;
            default:
                return -19;
        }
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain a device property value.
     * @param propertyName The name of the property.
     * @return The String representation of the property value, or null if the
     *   property is not recognised.
     */
    public  String ajc_gdp(String propertyName) {
        // The Settings cases and the Installer case require a non-null context. A Settings value
        // is null when that setting is absent.
        switch (propertyName) {
            case "AdbEnabled":
                return android.provider.Settings.Global.getString(context.getContentResolver(), Settings.Global.ADB_ENABLED);
            case "DevSettingsEnabled":
                return android.provider.Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
            case "DeviceProvisioned":
                return android.provider.Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED);
            case "HttpProxy":
                return android.provider.Settings.Global.getString(context.getContentResolver(), Settings.Global.HTTP_PROXY);
            case "Serial":
                return android.os.Build.SERIAL;
            case "Manufacturer":
                return Build.MANUFACTURER;
            case "Display":
                return Build.DISPLAY;
            case "Version.SDK_Int":
                return String.valueOf(Build.VERSION.SDK_INT);
            case "ID":
                return Build.ID;
            case "Host":
                return Build.HOST;
            case "Tags":
                return Build.TAGS;
            case "Type":
                return Build.TYPE;
            case "User":
                return Build.USER;
            case "Board":
                return Build.BOARD;
            case "Brand":
                return Build.BRAND;
            case "Model":
                return Build.MODEL;
            case "Bootloader":
                return Build.BOOTLOADER;
            case "Hardware":
                return Build.HARDWARE;
            case "Fingerprint":
                return Build.FINGERPRINT;
            case "Product":
                return Build.PRODUCT;
            case "Device":
                return Build.DEVICE;
            case "Installer":
                // From API 30 the install source information is used instead of the
                // installer package name.
                String packageName = context.getPackageName();
                PackageManager manager = context.getPackageManager();

                // In this case the result is never null. The two NotFound strings show which API
                // path found no installer.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    String installer = manager.getInstallerPackageName(packageName);
                    return installer != null ? installer : "NotFound(LT30)";
                }

                try {
                    InstallSourceInfo info = manager.getInstallSourceInfo(packageName);
                    String initiatingPackage = info.getInstallingPackageName();
                    return initiatingPackage != null ? initiatingPackage : "NotFound(GE30)";
                } catch (PackageManager.NameNotFoundException ex) {
                    return "NameNotFoundException";
                }
        }

        // These Build.VERSION fields exist from API 23. Below that level these names return null,
        // like an unknown name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (propertyName) {
                case "Version.Base_OS":
                    return Build.VERSION.BASE_OS;
                case "Version.Codename":
                    return Build.VERSION.CODENAME;
                case "Version.Incremental":
                    return Build.VERSION.INCREMENTAL;
                case "Version.Release":
                    return Build.VERSION.RELEASE;
                case "Version.Preview_SDK_Int":
                    return String.valueOf(Build.VERSION.PREVIEW_SDK_INT);
                case "Version.Security_Patch":
                    return Build.VERSION.SECURITY_PATCH;
            }
        }

        return null;
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain the absolute path
     * to the directory used for application files owned by this application package.
     * @return The file system directory string or this is the empty string if there is
     * no application context.
     */
    public String ajc_gfd() {
        if (context == null) {
            return "";
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain the application
     * label for a package.
     * @param packageName The name of the application package.
     * @return The application label for the application package. This can be null if no
     *   application context is available or if the package is not found.
     */
    public String ajc_gpl(String packageName) {
        if (context == null) {
            return null;
        }

        PackageManager pm = context.getPackageManager();

        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain the SafetyNet
     * status code.
     * @return If SafetyNet is not supported then the code is -19, otherwise this is the
     *   status code of the SafetyNet client.
     */
    public final int ajc_gse() {
        return (safetyNetClient != null) ? safetyNetClient.getStatusCode() : -19;
    }

    /**
     * Signature bytes are not provided by this implementation.
     * @param algorithm The digest algorithm name.
     * @param type The field type.
     * @return Always null.
     */
    public byte[] ajc_gsi(String algorithm, int type) {
        return null;
    }

    /**
     * The native SDK makes a JNI-driven call to this method to read the result string
     * of the SafetyNet client.
     * @return This is null if SafetyNet is not supported.
     */
    public final String ajc_gst() {
        return (safetyNetClient != null) ? safetyNetClient.getErrorMessage() : null;
    }

    /**
     * The native SDK makes a JNI-driven call to this method to obtain the thread dump
     * of the current process.
     * @return The thread dump string.
     */
    public String ajc_gti() {
        // The map is a snapshot, so each key keeps its stack array even if that thread has since
        // ended.
        Map<Thread, StackTraceElement[]> allThreads = Thread.getAllStackTraces();

        StringBuilder sb = new StringBuilder();
        for (Thread thread : allThreads.keySet()) {
            sb.append("Thread Name: ").append(thread.getName())
              .append(", State: ").append(thread.getState())
              .append(System.lineSeparator());

            for (StackTraceElement ste: allThreads.get(thread)) {
                sb.append("  ").append(ste)
                  .append(System.lineSeparator());
            }

            sb.append(System.lineSeparator());
        }
        return sb.toString();
    }

    /**
     * Written only by IsolatedServiceConnection. service is used only while bound is true.
     */
    IIsolatedService service;
    boolean bound;
    private ServiceConnection connection;

    /**
     * The native SDK makes a JNI-driven call to this method to execute a query of the
     * current device's file system from within an isolated service process.
     * @param inputDir The directory to use as the search base.
     * @param pattern The regular expression to apply to searching.
     * @return 0 if the search matched, -12 if it did not match, -2 if the search returned
     *   an error, -50 on a remote exception or -49 if not bound to the isolated service.
     */
    public int ajc_ifs(String inputDir, String pattern) {
        /* Bind to the service */
        if ((connection == null) && (context != null)) {
            connection = new IsolatedServiceConnection(this);
            final Intent bindIntent = new Intent(context, IsolatedService.class);
            try {
                if (context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)) {
                    Log.i("Approov", "Isolated service binding initiated: " + bindIntent.toString());

                    /* Wait for the service to bind */
                    int retries = 10;
                    while (!bound && (--retries >= 0)) {
                        try {
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                        }
                    }

                    /* Check if we bound during the wait period */
                    if (!bound) {
                        Log.i("Approov", "Isolated service not bound within the wait period");
                    }
                }
            } catch (java.lang.SecurityException ex) {
                Log.i("Approov", "Security exception binding to isolated service");
            }
        }

        /* Make the query search */
        int result = -7;
        if (bound) {
            try {
                result = service.performFileSearch(inputDir, pattern);
            } catch (RemoteException ex) {
                return -50;
            }
            // A negative service result is an error, zero means no match and a positive value
            // means a match.
            if (result < 0) {
                return -2;
            } else if (result == 0) {
                return -12;
            }

            return 0;
        }

        return -49;
    }

    /**
     * Returns one package name per line, or the recorded error text when the list could not be
     * obtained. Returns null when neither exists.
     */
    public String ajc_ipl() {
        List installedApplications = getInstalledApps();
        if (installedApplications != null) {
            StringBuffer sb = new StringBuffer();
            for (Iterator i = installedApplications.iterator(); i.hasNext(); ) {
                ApplicationInfo appInfo = (ApplicationInfo)i.next();
                sb.append(appInfo.packageName);
                sb.append("\n");
            }
            return sb.toString();
        }

        return installedAppsError;
    }

    /**
     * Lists the declared methods of className whose access flags share at least one bit with the
     * mask. An empty modifiers string or a mask of 0 lists every method. Mask 9 lists public or
     * static methods. A count line is added only when something matched. getAccessFlags is not
     * part of the public Method API, so it is looked up by name, and a failed lookup returns null.
     */
    public String ajc_mml(String modifiers, String className) {
        // Parse the modifier mask
        int modifierMask = 0;
        if (!"".equals(modifiers)) {
            try {
                modifierMask = Integer.parseInt(modifiers);
            } catch (NumberFormatException nfe) {
                return null;
            }
        }

        // Load the reflection methods that we need, currently that is only getAccessFlags()
        Method methodGetAccessFlags;
        try {
            Class methodClass = Class.forName("java.lang.reflect.Method");
            methodGetAccessFlags = methodClass.getMethod("getAccessFlags");
        } catch (ClassNotFoundException ex) {
            return null;
        } catch (NoSuchMethodException ex) {
            return null;
        }

        // Load the reflection class
        Class reflectionClass;
        try {
            reflectionClass = Class.forName(className);
        } catch (ClassNotFoundException cnf) {
            return null;
        }

        // Enumerate the methods of the class that match the modifiers
        try {
            int i, modifiersMatched = 0;
            StringBuffer sb = new StringBuffer();
            Method[] methods = reflectionClass.getDeclaredMethods();
            for (i = 0; i < methods.length; ++i) {
                int methodAccessFlags = (int)methodGetAccessFlags.invoke(methods[i]);
                // One shared bit is enough; the method does not need all the bits in the mask.
                if (((methodAccessFlags & modifierMask) != 0) || (modifierMask == 0)) {
                    ++modifiersMatched;
                    sb.append(methods[i].getName()).append("\n");
                }
            }
            if (modifiersMatched != 0) {
                sb.append("Matched " + modifiersMatched + "\n");
            }
            return sb.toString();
        } catch (InvocationTargetException ex) {
            return null;
        } catch (IllegalAccessException ex) {
            return null;
        }
    }

    /* Explicitly resets all cached application context state */
    public final void ajc_nce() {
        // Clearing installedApps makes the next getInstalledApps call query the package manager
        // again.
        installedApps = null;
        installedAppsError = null;
        entryChecks = new ArrayList();
        patternEntries = new ArrayList();
        excludePatterns = new ArrayList();
    }

    /**
     * Returns 1 when the package manager finds packageName and 0 otherwise. A null context also
     * gives 0.
     */
    public int ajc_pc(String packageName) {
        if (context == null) {
            return 0;
        }
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException ex) {
            return 0;
        }
    }

    /**
     * The native SDK makes a JNI-driven call to this method to pass two values to the
     * SafetyNet client, if there is one.
     * @param topLevelSPKI The first value passed to the SafetyNet client.
     * @param deviceKeySPKI The second value passed to the SafetyNet client.
     */
    public final void ajc_ssn(String topLevelSPKI, String deviceKeySPKI) {
        if (safetyNetClient != null) {
            safetyNetClient.fetchAttestation(topLevelSPKI, deviceKeySPKI);
        }
    }
}
