package in.cytara.resumebuilder.Models;

/**
 * The UserDetails record stored in the cloud database at sign-up and log-in: name, email, the
 * creation and last-login times (seconds since the epoch) and the profile image URL. The cloud
 * database stores it by its getters, so HomeActivity reads it back as name, email and image.
 */
public class UserSignupDetails {
    String name;
    String email;
    Long createdAt;
    Long lastLoginAt;
    String image;

    public UserSignupDetails(String name, String email, Long createdAt, Long lastLoginAt, String image) {
        this.name = name;
        this.email = email;
        this.createdAt = createdAt;
        this.lastLoginAt = lastLoginAt;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Long getLastLoginAt() {
        return lastLoginAt;
    }

    public String getImage() {
        return image;
    }
}
