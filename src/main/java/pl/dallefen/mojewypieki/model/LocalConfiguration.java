/*
 * ORMLite row that records the application version code and name next to a local version number;
 * the database assigns its id, and toString joins the three values.
 */
package pl.dallefen.mojewypieki.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class LocalConfiguration {

    /**
     * Public so that queries can name the same columns the two version fields are mapped to.
     */
    public static final String APPLICATION_VERSION_CODE_COLUMN_NAME = "application_version_code";
    public static final String APPLICATION_VERSION_NAME_COLUMN_NAME = "application_version_name";

    /**
     * Filled in by the database on insert; with no setter, a new object reads 0 until it is
     * created.
     */
    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField
    int localVersion;

    @DatabaseField(columnName = APPLICATION_VERSION_CODE_COLUMN_NAME)
    int applicationVersionCode;

    @DatabaseField(columnName = APPLICATION_VERSION_NAME_COLUMN_NAME)
    String applicationVersionName;

    public long getId() {
        return id;
    }

    public int getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    public int getApplicationVersionCode() {
        return applicationVersionCode;
    }

    public void setApplicationVersionCode(int applicationVersionCode) {
        this.applicationVersionCode = applicationVersionCode;
    }

    public String getApplicationVersionName() {
        return applicationVersionName;
    }

    public void setApplicationVersionName(String applicationVersionName) {
        this.applicationVersionName = applicationVersionName;
    }

    /**
     * Joins code, name and local version with " - "; for code 3, name "1.2" and local version 5 it
     * returns "3 - 1.2 - 5", and a null name prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getApplicationVersionCode());
        builder.append(" - ");
        builder.append(getApplicationVersionName());
        builder.append(" - ");
        builder.append(getLocalVersion());
        return builder.toString();
    }
}
