/*
 * An empty base class for request messages; it adds no fields or behavior, and unlike the response
 * classes it does not implement Serializable.
 */
package co.com.torvenex.biometria.icfes;

public class VOMessageRequest {

}
