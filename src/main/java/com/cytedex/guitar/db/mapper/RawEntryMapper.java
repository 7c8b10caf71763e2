/*
 * Turns database rows into Recording entries: mapRow delegates to toRaw, which reads the type,
 * name and raw columns. A row whose read throws SQLException comes back null, so mapAll leaves it
 * out.
 */
package com.cytedex.guitar.db.mapper;

import com.cytedex.guitar.instrument.core.sound.recording.Recording;

import java.sql.ResultSet;
import java.sql.SQLException;

public class RawEntryMapper extends ResultMapper {

    @Override
    protected Object mapRow(ResultSet rs) {
        return toRaw(rs);
    }

    /**
     * Convert ResultSet to a Recording entry
     */
    protected Recording toRaw(ResultSet rs) {
        try {
            int type = rs.getInt("type");
            String name = rs.getString("name");
            String raw = rs.getString("raw");

            return new Recording(type, name, raw);
        } catch (SQLException e) {
            return null;
        }
    }

}
