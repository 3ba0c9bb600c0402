package com.norvivan.android.talk_friend.people;

/**
 * One person of the people grid. Two rows are the same person when their idx is equal, so the
 * activity can skip people already listed with data.contains.
 */
public class PeopleData {

    public int idx;
    public String name;
    public String age;          // birth year
    public String intr;
    public String Image;        // profile path relative to BASE_URL
    public String time;         // connect text as the server sends it
    public String gender;       // gender key
    public String longitude;
    public String latitude;
    public String gpstime;
    public boolean heart;
    public String lastOnline;   // connect text with the server's words replaced by local ones

    @Override
    public boolean equals(Object o) {
        // The list also holds native ads, which are never equal to a person.
        if (!(o instanceof PeopleData)) {
            return false;
        }
        return idx == ((PeopleData) o).idx;
    }

    @Override
    public int hashCode() {
        return idx;
    }
}
