/*
 * Creates reflection-based endpoint sources; the unchecked cast assumes the config is
 * parameterized with Class, so any other type fails inside ClassEndpointSource's constructor.
 */
package weblogic.wsee.databinding.internal.reflect;

import weblogic.wsee.databinding.spi.JavaEndpointSource;
import weblogic.wsee.databinding.spi.JavaEndpointSourceConfig;
import weblogic.wsee.databinding.spi.JavaEndpointSourceFactory;

public class ClassEndpointSourceFactory implements JavaEndpointSourceFactory
{
  public <T> JavaEndpointSource<T> create(JavaEndpointSourceConfig<T> config)
  {
    return new ClassEndpointSource((JavaEndpointSourceConfig<Class<?>>) config);
  }

}
