/*
 * Keeps an event-like record in its backing store (inherited put/get calls keyed by the string
 * constants below) and turns the stored fields into display text for dates, times, places and
 * genres. Start and end are stored as plain Date instants plus a separate zone id string. The
 * zoned getters rebuild them in that zone, or in a zone looked up from the location, or in the
 * device zone. The transient LocalDateTime fields never reach the store and feed only the
 * *FromLocalDateTime formatters. A poster image is fetched and uploaded on a background task whose
 * saved file goes to a delegate rather than onto this object.
 */
package com.melratro.fender.model;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.melratro.fender.util.DateTimeUtil;
import com.melratro.fender.util.ImageUtil;
import com.melratro.fender.util.Log;
import com.melratro.fender.util.TimezoneMapper;
import com.google.android.gms.maps.model.LatLng;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.threeten.bp.DateTimeUtils;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

public abstract class Evented extends DataObject {

    /**
     * Log tag used by the poster upload task when a download or save fails.
     */
    public static final String TAG = "Evented";

    /**
     * Field names in the backing store; private keys are reachable only through the accessors
     * here, protected ones are shared with subclasses.
     */
    public static final String ARTIST = "artist";
    public static final String ARTIST_FORMATS = "artistFormats";
    public static final String TITLE = "title";
    public static final String USER = "user";
    public static final String VENUE = "venue";
    private static final String ADDRESS = "address";
    private static final String ARTIST_PROCEEDS = "artistProceeds";
    private static final String END_DATE = "endDate";
    protected static final String LOCATION = "location";
    protected static final String POSTER_IMAGE = "posterImage";
    protected static final String ICON_IMAGE = "iconImage";
    protected static final String SOURCE_IMAGE = "sourceImage";
    private static final String CITY = "city";
    private static final String EQUIPMENT_PROVIDED = "equipmentProvided";
    private static final String GENRES = "genres";
    protected static final String START_DATE = "startDate";
    protected static final String TIME_ZONE = "timeZone";
    private static final String NOTE = "note";
    private static final String PLAY_SETTING = "playSetting";
    private static final String SERVICE_CHARGE = "serviceCharge";
    private static final String SERVICE_FEE = "serviceFee";
    private static final String STATE = "state";
    private static final String TOTAL_COST = "totalCost";
    private static final String SUBMISSION_PLATFORM = "submissionPlatform";
    public static final String ATTENDANCE_CATEGORY = "attendanceCategory";

    /**
     * Always writes the same platform string; there is no matching getter in this class.
     */
    public void setSubmissionPlatform() {
        put(SUBMISSION_PLATFORM, "android");
    }

    /**
     * Transient fields live only on this instance and are not written with put, so a freshly
     * fetched object starts with all three null.
     */
    private transient String duration;
    private transient LocalDateTime startDateTime;
    private transient LocalDateTime endDateTime;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Date getStartDate() {
        return getDate(START_DATE);
    }

    public void setStartDate(Date date) {
        put(START_DATE, date);
    }

    /**
     * Stores the instant as a Date, then enforces one zone per record: the first zoned date fixes
     * timeZone, and a later date whose zone id differs by exact string comparison throws, though
     * the Date has already been written by then. Example: timeZone "Europe/Paris" and a date zoned
     * "Europe/London" saves the new start and then raises the RuntimeException; a null date
     * changes nothing.
     */
    public void setStartDateZoned(ZonedDateTime date) {
        if (date != null) {
            Date startDateLocal = DateTimeUtils.toDate( date.toInstant());
            this.setStartDate(startDateLocal);

            if (this.getTimeZone() != null) {
                if (!date.getZone().getId().equals(this.getTimeZone())) {
                    throw(new RuntimeException("Start date/time has different timezone than location"));
                }
            } else {
                this.setTimeZone(date.getZone().getId());
            }
        }
    }

    /**
     * Zone is chosen in order: the stored zone id; if that is null or empty, the zone
     * TimezoneMapper gives for the location unless it answers "unknown"; otherwise the Calendar
     * keeps the device default. Returns null when no start date is stored.
     */
    public ZonedDateTime getStartDateZoned() {
        if (this.getStartDate() != null) {
            Calendar calendar = Calendar.getInstance();

            String zoneId = this.getTimeZone();
            if (zoneId == null || zoneId.isEmpty()) {
                if (this.getLocation() != null) {
                    zoneId = TimezoneMapper.latLngToTimezoneString(this.getLocation().getLatitude(), this.getLocation().getLongitude());
                    if (!zoneId.equalsIgnoreCase("unknown")) {
                        calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
                    }
                }

            } else {
                calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
            }

            // clear() resets the calendar fields but keeps the zone chosen above, so setTime
            // yields the same instant viewed in that zone before conversion to a ZonedDateTime.
            calendar.clear();
            calendar.setTime(this.getStartDate());

            return DateTimeUtils.toZonedDateTime(calendar);

        } else {
            return null;
        }
    }

    public Date getEndDate() {
        return getDate(END_DATE);
    }

    public void setEndDate(Date date) {
        put(END_DATE, date);
    }

    /**
     * Same rules as setStartDateZoned, checked against the same stored zone, so start and end end
     * up sharing one zone id.
     */
    public void setEndDateZoned(ZonedDateTime date) {
        if (date != null) {
            Date endDateLocal = DateTimeUtils.toDate( date.toInstant());
            this.setEndDate(endDateLocal);

            if (this.getTimeZone() != null) {
                if (!date.getZone().getId().equals(this.getTimeZone())) {
                    throw(new RuntimeException("End date/time has different timezone than location"));
                }
            } else {
                this.setTimeZone(date.getZone().getId());
            }
        }
    }

    /**
     * Same zone resolution as getStartDateZoned, applied to the stored end date; null when no end
     * date.
     */
    public ZonedDateTime getEndDateZoned() {
        if (this.getEndDate() != null) {
            Calendar calendar = Calendar.getInstance();

            String zoneId = this.getTimeZone();
            if (zoneId == null || zoneId.isEmpty()) {
                if (this.getLocation() != null) {
                    zoneId = TimezoneMapper.latLngToTimezoneString(this.getLocation().getLatitude(), this.getLocation().getLongitude());
                    if (!zoneId.equalsIgnoreCase("unknown")) {
                        calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
                    }
                }

            } else {
                calendar.setTimeZone(TimeZone.getTimeZone(zoneId));
            }

            calendar.clear();
            calendar.setTime(this.getEndDate());

            return DateTimeUtils.toZonedDateTime(calendar);

        } else {
            return null;
        }
    }

    /**
     * Local date-time accessors only read and write the transient fields; they never convert to or
     * from the stored start and end Dates.
     */
    public LocalDateTime getEndDateTimeLocal() {
        return endDateTime;
    }

    public void setStartDateTimeLocal(LocalDateTime startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setEndDateTimeLocal(LocalDateTime endDateTime) {
        this.endDateTime = endDateTime;
    }

    public LocalDateTime getStartDateTimeLocal() {
        return startDateTime;
    }

    public String getAddress() {
        return getString(ADDRESS);
    }

    public void setAddress(String address) {
        put(ADDRESS, address);
    }

    /**
     * Converts the stored geo point to a map LatLng; null when no location is stored.
     */
    public LatLng getLatLng() {
        ParseGeoPoint point = getParseGeoPoint(LOCATION);
        if (point != null) {
            return new LatLng(point.getLatitude(), point.getLongitude());
        } else {
            return null;
        }
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    /**
     * Reads location.latitude and longitude directly, so a null argument throws; returns this so
     * calls can be chained.
     */
    public Evented setLocation(LatLng location) {
        ParseGeoPoint point = new ParseGeoPoint(location.latitude, location.longitude);
        put(LOCATION, point);
        return this;
    }
    public void setLocation(ParseGeoPoint location) {
        put(LOCATION, location);
    }

    public String getCity() {
        return getString(CITY);
    }

    public void setCity(String city) {
        put(CITY, city);
    }

    public String getState() {
        return getString(STATE);
    }

    public void setState(String state) {
        put(STATE, state);
    }

    /**
     * The cast requires the object stored under VENUE to be a Venue instance.
     */
    public Venue getVenue() {
        return (Venue)getParseObject(VENUE);
    }

    public void setVenue(Venue venue) {
        put(VENUE, venue);
    }

    public String getNote() {
        return getString(NOTE);
    }

    public void setNote(String note) {
        put(NOTE, note );
    }

    /**
     * Receives the saved poster file from the upload task, or null if downloading or saving
     * failed.
     */
    public interface EventedPosterUpdateDelegate {
        void posterReady(ParseFile posterImage);
    }

    /**
     * Builds a new list on each call; an absent field gives an empty list, and an entry that
     * cannot be read as a string is skipped after its stack trace is printed.
     */
    public List<String> getArtistFormats() {
        JSONArray array = getJSONArray(ARTIST_FORMATS);
        List<String> artistFormats = new ArrayList<>();
        if (array == null) { return artistFormats; }
        for (int i = 0; i < array.length(); i++) {
            try {
                artistFormats.add(array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return artistFormats;
    }

    public void setArtistFormats(List<String> ArtistFormats) {
        JSONArray array = new JSONArray(ArtistFormats);
        put(ARTIST_FORMATS, array);
    }

    /*
    ATTENDANCE ACCESSORS
     */

    public AttendanceCategory getAttendanceCategory() {
        return AttendanceCategory.fromString(getString(ATTENDANCE_CATEGORY));
    }

    /**
     * A null category is stored as the MIN value, so this setter always writes a value.
     */
    public void setAttendanceCategory(AttendanceCategory attendanceCategory) {
        if (attendanceCategory != null) {
            put(ATTENDANCE_CATEGORY, attendanceCategory.getValue());
        } else {
            put(ATTENDANCE_CATEGORY, AttendanceCategory.MIN.getValue());
        }
    }

    public String getTitle() {
        return getString(TITLE);
    }

    public void setTitle(String title) {
        put(TITLE, title);
    }

    /**
     * Absent numeric fields default to 0, except getServiceCharge, which returns 0.15 when its
     * field is missing.
     */
    public double getTotalCost() {
        Number valueNumber = this.getNumber(TOTAL_COST);
        if (valueNumber != null) { return valueNumber.doubleValue(); }
        return 0;
    }

    public void setTotalCost(double value) {
        put(TOTAL_COST, value);
    }

    public double getServiceCharge() {
        Number valueNumber = this.getNumber(SERVICE_CHARGE);
        if (valueNumber != null) { return valueNumber.doubleValue(); }
        return 0.15;
    }

    public double getServiceFee() {
        Number valueNumber = this.getNumber(SERVICE_FEE);
        if (valueNumber != null) { return valueNumber.doubleValue(); }
        return 0;
    }

    public double getArtistProceeds() {
        Number valueNumber = this.getNumber(ARTIST_PROCEEDS);
        if (valueNumber != null) { return valueNumber.doubleValue(); }
        return 0;
    }

    /**
     * The has check makes a missing key return null directly.
     */
    public ParseFile getPosterImage() {
        if (has(POSTER_IMAGE)) {
            return getParseFile(POSTER_IMAGE);
        } else {
            return null;
        }
    }

    public Evented setPosterImage(ParseFile poster) {
        put(POSTER_IMAGE, poster);

        return this;
    }

    public ParseFile getIconImage() {
        if (has(ICON_IMAGE)) {
            return getParseFile(ICON_IMAGE);
        } else {
            return null;
        }
    }

    public Evented setIconImage(ParseFile icon) {
        put(ICON_IMAGE, icon);
        return this;
    }

    /**
     * Builds a static map image request centred on the stored coordinates at zoom 17, satellite,
     * 640x376. Example: location 40.0, -74.0 gives center=40.0,-74.0; the key is appended as
     * given. Returns null when no location is stored.
     */
    public String getMapPosterUrl(String apiKey) {
        if (this.getLatLng() != null) {

            String centroid = this.getLatLng().latitude + "," + this.getLatLng().longitude;

            String APP_MAPS_URL = "https://maps.googleapis.com/maps/api/staticmap?maptype=satellite&center=" +
                    centroid + "&zoom=17&size=640x376" +
                    "&key=" + apiKey;

            return APP_MAPS_URL;
        } else {
            return null;
        }
    }

    /**
     * Formats start and end times in the record's native zone. An end without a start yields text
     * starting with " - ". A short zone name is appended only when the stored zone differs from
     * the device zone, using the daylight variant if the start date falls in daylight time.
     */
    public String getTimeRange() {
        String timeRange = "";
        Date startAt = getStartDate();
        if (null != startAt) {
            timeRange += DateTimeUtil.getTimeOnly(getStartDate(), getNativeTimeZone());
        }

        if (null != getEndDate()) {
            timeRange += " - " + DateTimeUtil.getTimeOnly(getEndDate(), getNativeTimeZone());
        }

        if (getTimeZone() != null) {
            // TimeZone.getTimeZone returns GMT for an id it does not recognise, so an unknown id
            // still produces a suffix.
            TimeZone tz = TimeZone.getTimeZone(getTimeZone());
            if (tz != null && !DateTimeUtil.isCurrentTimeZone(tz)) {

                Boolean isInDaylightTime = false;
                if (startAt != null) {
                    isInDaylightTime = tz.inDaylightTime(startAt);
                }
                timeRange = timeRange + " " + tz.getDisplayName(isInDaylightTime, TimeZone.SHORT);
            }
        }

        return timeRange;
    }

    /**
     * Same layout as getTimeRange, but the times come from the transient local fields; the zone
     * suffix and its daylight flag still come from the stored zone and stored start Date.
     */
    public String getTimeRangeFromLocalDateTime() {
        String timeRange = "";
        LocalDateTime startAtLocal = getStartDateTimeLocal();
        if (null != startAtLocal) {
            timeRange += DateTimeUtil.getTimeOnly(startAtLocal);
        }

        LocalDateTime endAtLocal = getEndDateTimeLocal();
        if (null != endAtLocal) {
            timeRange += " - " + DateTimeUtil.getTimeOnly(endAtLocal);
        }

        if (getTimeZone() != null) {
            TimeZone tz = TimeZone.getTimeZone(getTimeZone());
            if (tz != null && !DateTimeUtil.isCurrentTimeZone(tz)) {

                Boolean isInDaylightTime = false;
                if (getStartDate() != null) {
                    isInDaylightTime = tz.inDaylightTime(getStartDate());
                }
                timeRange = timeRange + " " + tz.getDisplayName(isInDaylightTime, TimeZone.SHORT);
            }
        }

        return timeRange;
    }

    /**
     * Empty string when no start date is stored; otherwise the date is formatted in the native
     * zone.
     */
    public String getFormattedStartDate() {
        String formattedDate = "";

        if (getStartDate() != null) {
            formattedDate = DateTimeUtil.getDayMonthDateYear(getStartDate(), getNativeTimeZone());
        }

        return formattedDate;
    }

    /**
     * The local start is taken as device-zone time, turned into an instant, then formatted in the
     * native zone. If the two zones differ, the day can shift: 01:00 local with a UTC device and a
     * native zone of UTC-5 formats as the previous day.
     */
    public String getFormattedStartDateFromLocalDateTime() {
        String formattedDate = "";

        if (getStartDateTimeLocal() != null) {
            formattedDate = DateTimeUtil.getDayMonthDateYear(DateTimeUtils.toDate(ZonedDateTime.of(getStartDateTimeLocal(), ZoneId.systemDefault()).toInstant()), getNativeTimeZone());
        }

        return formattedDate;
    }

    /**
     * Empty strings are dropped and the remaining labels are sorted alphabetically before
     * conversion, so genre order does not depend on stored order; a missing or empty array gives
     * Genre.toList of an empty list.
     */
    public List<Genre> getGenres() {
        List<String> labels = new ArrayList<>();
        JSONArray labelArray = getJSONArray(GENRES);
        if (labelArray == null || labelArray.length() == 0) { return Genre.toList(labels); }
        for (int i = 0; i < labelArray.length(); i++) {
            String tag = labelArray.optString(i);
            if (!tag.isEmpty()) { labels.add(tag); }
        }
        Collections.sort(labels);
        return Genre.toList(labels);
    }
    public void setGenres(List<String> list) {
        JSONArray array = new JSONArray(list);
        put(GENRES, array);
    }

    /**
     * A state is added only after a city, e.g. city "Springfield" and state "IL" give
     * "Springfield, IL", while a state alone gives "Unknown Location".
     */
    public String getLocality() {
        String locality = "";
        String city = getCity();
        if (city != null && !city.isEmpty()) {
            locality += city;
            // The state is only shown together with a city
            String state = getState();
            if (state != null && !state.isEmpty()) { locality += ", " + state; }
        }
        if (locality.isEmpty()) { locality = "Unknown Location"; }
        return locality;
    }

    /**
     * Joins address, city and state with ", ", skipping null or empty parts; unlike getLocality
     * the state appears even without a city, and an all-empty record returns "".
     */
    public String getFullAddress() {
        String fullAddress = "";
        String address = getAddress();
        if (address != null && !address.isEmpty()) { fullAddress += address; }
        String city = getCity();
        if (city != null && !city.isEmpty()) {
            if (!fullAddress.isEmpty()) { fullAddress += ", "; }
            fullAddress += city;
        }
        String state = getState();
        if (state != null && !state.isEmpty()) {
            if (!fullAddress.isEmpty()) { fullAddress += ", "; }
            fullAddress += state;
        }
        return fullAddress;
    }

    public PlaySetting getPlaySetting() {
        return PlaySetting.fromString(getString(PLAY_SETTING));
    }

    public void setPlaySetting(String playSetting) {
        put(PLAY_SETTING, playSetting);
    }

    /**
     * An unset field counts as equipment provided.
     */
    public boolean getEquipmentProvided() {
        if (has(EQUIPMENT_PROVIDED)) {
            return getBoolean(EQUIPMENT_PROVIDED);
        } else {
            return true;
        }
    }

    public void setEquipmentProvided(Boolean equipmentProvided) {
        put(EQUIPMENT_PROVIDED, equipmentProvided);
    }

    /**
     * The host is stored under the USER key, and getUser returns the same object.
     */
    public User getHost() {
        return (User)this.getParseUser(USER);
    }
    public void setHost(User host) {
        put(USER, host);
    }

    public User getUser() {
        return getHost();
    }
    public Artist getArtist() {
        return (Artist)getParseObject(ARTIST);
    }

    public Evented setArtist(Artist artist) {
        put(ARTIST, artist);
        return this;
    }

    public String getTimeZone() {
        return getString(TIME_ZONE);
    }

    /**
     * Falls back to the device default zone only when no zone id is stored; an empty id is passed
     * to TimeZone.getTimeZone as is.
     */
    public TimeZone getNativeTimeZone() {
        String zoneId = getTimeZone();
        return zoneId != null ? TimeZone.getTimeZone(zoneId) : TimeZone.getDefault();
    }

    public Evented setTimeZone(String timeZone) {
        put(TIME_ZONE, timeZone);
        return this;
    }



    /**
     * Starts the upload task on its own thread; AsyncTask requires execute to be called from the
     * main thread. The saved file is only handed to the delegate, so the caller must attach it to
     * this record.
     */
    public void updateSourceImageFromURL(String url, EventedPosterUpdateDelegate delegate) {
        UpdateEventedPosterImageTask updateTask = new UpdateEventedPosterImageTask(delegate);
        updateTask.execute(url);
    }

    /**
     * Inner class, so each task holds a reference to the Evented that started it until it
     * finishes.
     */
    private class UpdateEventedPosterImageTask extends AsyncTask<String, Integer, ParseFile> {

        EventedPosterUpdateDelegate delegate;
        public UpdateEventedPosterImageTask(EventedPosterUpdateDelegate delegate) {
            super();

            this.delegate = delegate;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected ParseFile doInBackground(String... url) {

            Bitmap posterBitmap = ImageUtil.loadImageFromUrlWithoutScaling(url[0]);

            if (posterBitmap != null) {
                ByteArrayOutputStream posterStream = new ByteArrayOutputStream();
                posterBitmap.compress(Bitmap.CompressFormat.JPEG, 85, posterStream);

                byte[] posterByteArray = posterStream.toByteArray();

                // Every call creates a new file under the same fixed name; the backend stores it
                // as a separate file.
                ParseFile posterFile = new ParseFile("EventedPoster-Android.jpg", posterByteArray);

                try {
                    posterFile.save();
                    return posterFile;
                } catch (ParseException e) {
                    Log.e(TAG, "Failed to update Evented poster", e);
                    return null;
                }

            } else {
                Log.e(TAG, "Failed to update Evented poster");
                return null;
            }

        }

        @Override
        protected void onPostExecute(ParseFile posterFile) {
            if (delegate != null) {
                delegate.posterReady(posterFile);
            }
        }

    }


}
