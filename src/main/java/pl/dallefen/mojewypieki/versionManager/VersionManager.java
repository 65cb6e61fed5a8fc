package pl.dallefen.mojewypieki.versionManager;

import android.content.pm.PackageManager;

import java.sql.SQLException;

/**
 * Local version 0 marks the first run; previousVersionExist compares stored and installed app
 * version codes.
 */
public interface VersionManager {

    /**
     * @return version
     * @throws Exception
     */
    public int getLocalVersion() throws Exception;

    /**
     * @throws Exception
     */
    public void saveLocalVersion(int version) throws Exception;

    /**
     * @return is first run of App
     */
    public boolean isFirstRun() throws Exception;

    public boolean previousVersionExist()throws SQLException, PackageManager.NameNotFoundException;

}
