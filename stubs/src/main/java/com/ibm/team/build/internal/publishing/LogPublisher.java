/* Stand-in for the team build log publisher: stores a local file as repository content and adds it to
   the build result as a log contribution with its label and status. */
package com.ibm.team.build.internal.publishing;

import com.ibm.team.build.client.ClientFactory;
import com.ibm.team.build.common.BuildItemFactory;
import com.ibm.team.build.common.model.BuildStatus;
import com.ibm.team.build.common.model.IBuildResultContribution;
import com.ibm.team.build.common.model.IBuildResultHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IContent;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogPublisher {
    private final String filePath, label, contentType, encoding;

    public LogPublisher(String filePath, String label, String contentType, String encoding) {
        this.filePath = filePath;
        this.label = label;
        this.contentType = contentType;
        this.encoding = encoding;
    }

    public void publish(IBuildResultHandle buildResult, BuildStatus status, ITeamRepository repository) throws TeamRepositoryException {
        File file = new File(filePath);
        IContent content;
        try (InputStream in = new FileInputStream(file)) {
            content = repository.contentManager().storeContent(contentType, encoding, in, null);
        } catch (IOException e) {
            throw new TeamRepositoryException(e);
        }
        IBuildResultContribution contribution = BuildItemFactory.createBuildResultContribution();
        contribution.setLabel(label == null ? file.getName() : label);
        contribution.setExtendedContributionTypeId(IBuildResultContribution.LOG_EXTENDED_CONTRIBUTION_ID);
        contribution.setExtendedContributionData(content);
        contribution.setStatus(status);
        contribution.setImpactsPrimaryResult(status != BuildStatus.OK);
        ClientFactory.getTeamBuildClient(repository).addBuildResultContribution(buildResult, contribution, null);
    }
}
