/*
 * Serializable holder of a count, a nested User and an ArrayList of StreetMatePhotoModel.
 */
package com.drasalin.dyt.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ShowAllPhoto implements Serializable {
    public int count;
    public User user;
    public ArrayList<StreetMatePhotoModel> list;

    /**
     * User carries its own count, separate from the outer count field.
     */
    public static class User implements Serializable{
        public String userimg;
        public String nick;
        public int count;
    }
}
