/*
 * Builds the endpoint description for a source configuration of type T.
 */
package weblogic.wsee.databinding.spi;

public interface JavaEndpointSourceFactory {
    <T> JavaEndpointSource<T> create(JavaEndpointSourceConfig<T> config);
}
