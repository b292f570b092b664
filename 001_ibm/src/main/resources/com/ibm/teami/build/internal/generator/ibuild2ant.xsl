<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a project's build specification (.ibmi/.ibuild) into the project's Ant build file
     (.ibmi/build.xml). The .ibuild holds projectref elements (the projects it imports or depends on;
     their libraries reach the build through build.properties) and one target per output object:
       <target name="ORDPGM" object="ORDPGM" type="*PGM" attribute="RPGLE" srcfile="QRPGLESRC"
               srcmbr="ORDPGM" srctype="RPGLE" depends="..." command="CRTBNDRPG ..."/>
     The command may name ${ibuild.sourceLibrary}, ${ibuild.targetLibrary} and the other properties of
     build.properties. Each target builds its object into ibuild.targetLibrary from the member in
     ibuild.sourceLibrary with the i-Ant build-spec target task; the default target "all" builds
     every target in document order. BASE_DIR (the folder holding the project folders) is passed on
     as a property. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="yes" encoding="UTF-8"/>
  <xsl:param name="BASE_DIR" select="''"/>

  <xsl:template match="/*">
    <project name="{@name}" default="all" basedir=".">
      <property name="BASE_DIR" value="{$BASE_DIR}"/>
      <property file="build.properties"/>
      <taskdef name="iBuildSpecTargetTask" classname="com.ibm.iant.taskdefs.build.IBMIBuildTask"/>
      <target name="all">
        <xsl:attribute name="depends">
          <xsl:for-each select="target">
            <xsl:if test="position() &gt; 1">,</xsl:if>
            <xsl:value-of select="@name"/>
          </xsl:for-each>
        </xsl:attribute>
      </target>
      <xsl:apply-templates select="target"/>
    </project>
  </xsl:template>

  <xsl:template match="target">
    <target name="{@name}">
      <xsl:if test="@depends">
        <xsl:attribute name="depends"><xsl:value-of select="@depends"/></xsl:attribute>
      </xsl:if>
      <iBuildSpecTargetTask systemref="SystemInstance" name="{@name}" library="${{ibuild.targetLibrary}}"
          object="{@object}" type="{@type}" attribute="{@attribute}" srclib="${{ibuild.sourceLibrary}}"
          srcfile="{@srcfile}" srcmbr="{@srcmbr}" srctype="{@srctype}" commandString="{@command}"/>
    </target>
  </xsl:template>
</xsl:stylesheet>
