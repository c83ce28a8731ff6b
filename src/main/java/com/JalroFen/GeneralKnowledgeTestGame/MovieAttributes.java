/*
 * Holds the details of one movie: nine text fields and a poster Bitmap, all set once by the
 * constructor and read through getters. There are no setters, so an instance's fields keep their
 * constructor values for its lifetime.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.graphics.Bitmap;

public class MovieAttributes {
    private String movieTitle;
    private String movieWriters;
    private String movieActors;
    private String movieDirector;
    private String movieReleaseDate;
    private Bitmap movieImage;
    private String movieEditor;
    private String movieMusic;
    private String movieCinematographer;

    /**
     * Nine of the ten parameters are Strings, so the compiler cannot catch swapped arguments;
     * callers must follow this order, with genre last after cinematographer.
     */
    public MovieAttributes(String movieTitle, String movieWriters, String movieActors, String movieDirector, String movieReleaseDate, Bitmap movieImage,String movieEditor,String movieMusic,String movieCinematographer,String movieGenre) {
        this.movieTitle = movieTitle;
        this.movieWriters = movieWriters;
        this.movieActors = movieActors;
        this.movieDirector = movieDirector;
        this.movieReleaseDate = movieReleaseDate;
        this.movieImage = movieImage;
        this.movieEditor = movieEditor;
        this.movieMusic = movieMusic;
        this.movieCinematographer = movieCinematographer;
        this.movieGenre = movieGenre;
    }

    public String getMovieCinematographer() {
        return movieCinematographer;
    }

    public String getMovieGenre() {
        return movieGenre;
    }

    /**
     * Declared below the getters but still an ordinary instance field; the constructor assigns it
     * like the others.
     */
    private String movieGenre;

    public String getMovieTitle() {
        return movieTitle;
    }

    public String getMovieWriters() {
        return movieWriters;
    }

    public String getMovieActors() {
        return movieActors;
    }

    public String getMovieDirector() {
        return movieDirector;
    }

    public String getMovieReleaseDate() {
        return movieReleaseDate;
    }

    public Bitmap getMovieImage() {
        return movieImage;
    }

    public String getMovieEditor() {
        return movieEditor;
    }

    public String getMovieMusic() {
        return movieMusic;
    }
}
