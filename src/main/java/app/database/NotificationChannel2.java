/*
 * Three notification targets, SMS, email or none, carrying no data.
 */
package app.database;

public enum NotificationChannel2 {

    SMS,
    EMAIL,
    NONE
}
